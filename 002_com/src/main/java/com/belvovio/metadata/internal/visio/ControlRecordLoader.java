/*
 * Copies one control row from a binary format record into a Control. onBeforeLoad first copies the
 * control's index from the record header, then reads cell values at fixed byte offsets.
 * onAfterLoad reads each cell's formula and passes along the matching formula of the control with
 * the same index on the shape returned by getShape(), or null if there is none. Each formula read
 * gets its own bit of the byte at offset 45. findParentControl depends on the index that
 * applyStyle sets.
 */
package com.belvovio.metadata.internal.visio;

class ControlRecordLoader extends BaseShapeLoader
{
	private Control control;
	private FormatRecord formatRecord;
	/**
	 * Raw bytes of the format record, captured in the constructor; every fixed-offset read below
	 * indexes into this array.
	 */
	private byte[] data10;

	public ControlRecordLoader(SerialContext context, Control control, FormatRecord formatRecord, FormulaEvaluator eval, int stencilVer)
	{
		super(context, formatRecord.getData(), control.getParent(), stencilVer, eval);
		this.control = control;
		this.formatRecord = formatRecord;
		data10 = formatRecord.getData();
	}

	public FormatRecord initEvaluator()
	{
		return formatRecord;
	}

	public Control initSheetContext()
	{
		return control;
	}

	@Override
	protected void onAfterLoad() throws Exception
	{
		// Records of 45 bytes or fewer have no flag byte at offset 45, so no formulas are read.
		if (data10.length < 46)
			return;
		// byte 45 holds one flag bit per cell
		int mask = data10[45] & 255;
		// Looked up once and reused for every cell; when it is null, each call gets a null parent
		// formula.
		Control parentControl = findParentControl();
		readCellFormula((control.getX()).getFormula(),
				parentControl == null ? null : (parentControl.getX()).getFormula(), 0, mask, 1);
		readCellFormula((control.getY()).getFormula(),
				parentControl == null ? null : (parentControl.getY()).getFormula(), 1, mask, 2);
		readCellFormula((control.getXDyn()).getFormula(),
				parentControl == null ? null : (parentControl.getXDyn()).getFormula(), 2, mask, 4);
		readCellFormula((control.getYDyn()).getFormula(),
				parentControl == null ? null : (parentControl.getYDyn()).getFormula(), 3, mask, 8);
		readCellFormula((control.getXCon()).getFormula(),
				parentControl == null ? null : (parentControl.getXCon()).getFormula(), 4, mask, 16);
		readCellFormula((control.getYCon()).getFormula(),
				parentControl == null ? null : (parentControl.getYCon()).getFormula(), 5, mask, 32);
		readCellFormula((control.getCanGlue()).getFormula(),
				parentControl == null ? null : (parentControl.getCanGlue()).getFormula(), 6, mask, 64);
		// The prompt uses the extended text read, with position 8 and the top bit 128; position 7
		// is not used by any call here.
		readExtendedCellFormula((control.getPrompt()).getTextFormula(),
				parentControl == null ? null : (parentControl.getPrompt()).getTextFormula(), 8, mask, 128);
	}

	@Override
	protected void onBeforeLoad() throws Exception
	{
		// Runs first so that the control carries the record's index before anything else,
		// including the parent lookup, uses it.
		applyStyle();
		loadFirstFlags();
		loadSecondFlags();
		loadThirdFlags();
		loadFourthFlags();
		loadFlagD();
		loadFlagE();
		loadFlagF();
		// The prompt bits start at byte 40, so this read only happens when the data is long enough
		// to reach that offset.
		if (getData().length > 41)
			loadExtendedFlag();
	}

	protected Control findParentControl()
	{
		// Returns the shape's control at this control's index, or null when there is no shape.
		return (getShape() == null) ? null : getShape().getControls().getByIndex(control.getIndex());
	}

	protected void applyStyle()
	{
		initSheetContext().setIndex(initEvaluator().getHeader().getIndex());
	}

	private void loadFirstFlags() throws Exception
	{
		// X, Y, XDyn and YDyn each take a byte and then a formula at the next offset, with blocks
		// 9 bytes apart: 0/1, 9/10, 18/19, 27/28.
		readCellByte((initSheetContext().getX()).getFormula(), 0);
		readCellFormulaSingle(initSheetContext().getX(), 1);
	}

	private void loadSecondFlags() throws Exception
	{
		readCellByte((initSheetContext().getY()).getFormula(), 9);
		readCellFormulaSingle(initSheetContext().getY(), 10);
	}

	private void loadThirdFlags() throws Exception
	{
		readCellByte((initSheetContext().getXDyn()).getFormula(), 18);
		readCellFormulaSingle(initSheetContext().getXDyn(), 19);
	}

	private void loadFourthFlags() throws Exception
	{
		readCellByte((initSheetContext().getYDyn()).getFormula(), 27);
		readCellFormulaSingle(initSheetContext().getYDyn(), 28);
	}

	private void loadFlagD()
	{
		// The mask turns the signed byte into 0 to 255, so a stored 0xFF becomes 255 and not -1.
		initSheetContext().getXCon().setValue(data10[36] & 255);
	}

	private void loadFlagE()
	{
		initSheetContext().getYCon().setValue(data10[37] & 255);
	}

	private void loadFlagF()
	{
		readCellFormulaSingle(initSheetContext().getCanGlue(), 38);
	}

	private void loadExtendedFlag()
	{
		readCellBits((initSheetContext().getPrompt()), 40, 8);
	}
}
