package com.belvovio.metadata.internal.visio;

/**
 * Serialization handler for 1D shape transforms.
 */
class XForm1DSerializer extends BaseShapeLoader
{
	/**
	 * The xform 1D.
	 */
	private XForm1D xform;

	/**
	 * Initializes a new instance of the <see cref="XForm1DSerializer"/> class.
	 *
	 * @param context The serial context.
	 * @param xform The xform record to load from.
	 * @param record The record container with raw record bytes.
	 */
	public XForm1DSerializer(SerialContext context, XForm1D xform, FormatRecord record)
	{
		// The record is expected to hold at least 38 bytes: four 9-byte cells at offsets 0, 9, 18
		// and 27, plus the rule byte at offset 37.
		super(context, record.getData(), xform.getOwner(), 38);

		this.xform = xform;
	}

	/**
	 * Reads the cell formulas, using the shape's cells as defaults.
	 */
	@Override
	protected void onAfterLoad() throws Exception
	{
		// The byte is masked to 0..255 so a high bit does not sign-extend; bits 1, 2, 4 and 8
		// select the rule for BeginX, BeginY, EndX and EndY.
		int ruleFlags = ((int)getData()[37]) & 0xff;
		// With no shape, or a shape without a 1D transform, each cell is read with a null default
		// formula.
		XForm1D defaultXform = (getShape() == null) ? null : getShape().getXForm1D();
		readCellFormula(
			xform.getBeginX().getFormula(),
			(defaultXform == null) ? null : defaultXform.getBeginX().getFormula(),
			0,
			ruleFlags,
			1);
		readCellFormula(
			xform.getBeginY().getFormula(),
			(defaultXform == null) ? null : defaultXform.getBeginY().getFormula(),
			1,
			ruleFlags,
			2);
		readCellFormula(
			xform.getEndX().getFormula(),
			(defaultXform == null) ? null : defaultXform.getEndX().getFormula(),
			2,
			ruleFlags,
			4);
		readCellFormula(
			xform.getEndY().getFormula(),
			(defaultXform == null) ? null : defaultXform.getEndY().getFormula(),
			3,
			ruleFlags,
			8);
	}

	/**
	 * Reads the raw cell values.
	 */
	@Override
	protected void onBeforeLoad() throws Exception
	{
		// The four cells are read in offset order; each takes a type byte at its base offset and
		// the value in the 8 bytes after it.
		initEvaluator();
		initSheetContext();
		writeThirdCell();
		writeFourthCell();
	}

	/**
	 * Reads the first cell.
	 */
	private void initEvaluator() throws Exception
	{
		readCellByte(xform.getBeginX().getFormula(), 0);
		readCellFormulaSingle(xform.getBeginX(), 1);
	}

	/**
	 * Reads the second cell.
	 */
	private void initSheetContext() throws Exception
	{
		readCellByte(xform.getBeginY().getFormula(), 9);
		readCellFormulaSingle(xform.getBeginY(), 10);
	}

	/**
	 * Reads the third cell.
	 */
	private void writeThirdCell() throws Exception
	{
		readCellByte(xform.getEndX().getFormula(), 18);
		readCellFormulaSingle(xform.getEndX(), 19);
	}

	/**
	 * Reads the fourth cell.
	 */
	private void writeFourthCell() throws Exception
	{
		readCellByte(xform.getEndY().getFormula(), 27);
		readCellFormulaSingle(xform.getEndY(), 28);
	}
}
