/*
 * Copies one fixed-layout binary record into the nine sub-cells of a character field, then checks
 * each sub-cell against the same field on the current shape. The before-load step fills the
 * sub-cells. The first and third come through FieldReader, and the rest come from single bytes or
 * readFlagValue at fixed offsets. The after-load step reads a 16-bit flag word at byte 52. It
 * pairs each new sub-cell with its old counterpart and one bit of that word, and passes them to
 * readCellFormula or readCellFormulaPair. The superclass gets the same data array and the length
 * 54.
 */
package com.belvovio.metadata.internal.visio;

class VisioCharacterSectionReader extends BaseShapeLoader	{
	private Field field;
	private byte[] data;
	private ReadContext context;
	private SerialContext owner;
	public VisioCharacterSectionReader(SerialContext owner, Field field, FormatRecord record, ReadContext context)	{
		super(owner, record.getData(), field.getName(), 54);
		this.field = field;
		this.data = record.getData();
		this.owner = owner;
		this.context = context;
	}

	@Override
	protected void onAfterLoad()	throws Exception {
		// The flag word sits in bytes 52 and 53, so a record needs at least 54 bytes before any
		// comparison runs.
		if (data.length < 54)
		{
			return;
		}

		short flags = TabMath.readShortAt(data, 52);

		// oldField is null when there is no shape or the shape has no field with this index, and
		// then every call below gets null as the old value.
		Field oldField = getShape() == null ? null : getShape().getFields().getFieldById(field.getIndex());

		// Each slot number equals the bit position of its mask: slots 0 to 7 use 0x01 to 0x80, and
		// the ninth sub-cell uses slot 10 with 0x400. The first and third sub-cells pass formulas;
		// the others pass text.
		readCellFormula(field.getFirst().getFormula(), oldField == null ? null : oldField.getFirst().getFormula(), 0, flags, 0x01);
		readCellFormulaPair(field.getSecond().getText(), oldField == null ? null : oldField.getSecond().getText(), 1, flags, 0x02);
		readCellFormula(field.getThird().getFormula(), oldField == null ? null : oldField.getThird().getFormula(), 2, flags, 0x04);
		readCellFormulaPair(field.getFourth().getText(), oldField == null ? null : oldField.getFourth().getText(), 3, flags, 0x08);
		readCellFormulaPair(field.getFifth().getText(), oldField == null ? null : oldField.getFifth().getText(), 4, flags, 0x10);
		readCellFormulaPair(field.getSixth().getText(), oldField == null ? null : oldField.getSixth().getText(), 5, flags, 0x20);
		readCellFormulaPair(field.getSeventh().getText(), oldField == null ? null : oldField.getSeventh().getText(), 6, flags, 0x40);
		readCellFormulaPair(field.getEighth().getText(), oldField == null ? null : oldField.getEighth().getText(), 7, flags, 0x80);
		readCellFormulaPair(field.getNinth().getText(), oldField == null ? null : oldField.getNinth().getText(), 10, flags, 0x400);
	}

	@Override
	protected void onBeforeLoad() throws Exception	{

		this.initEvaluator();
		this.initSheetContext();
		this.loadSecondaryString();
		this.loadByteValue26();
		this.loadBitFlags28();
		this.loadBitFlags29();
		this.loadBitFlags30();
		this.loadByteValue31();

		// Byte 46 is read only when the array has at least 47 bytes.
		if (data.length > 46)
		{
			this.loadByteValue46();
		}
	}

	private void initEvaluator() throws Exception	{
		FieldReader fieldReader = new FieldReader(owner, field.getFirst(), field.getName(), data, context, 8, 0, 54);
		fieldReader.read(0);
	}

	private void initSheetContext() {
		readFlagValue(field.getSecond(), 0x10);
	}


	private void loadSecondaryString() throws Exception	{
		FieldReader fieldReader = new FieldReader(owner, field.getThird(), field.getName(), data, context, 18, 0x02, 54);
		fieldReader.read(0);
	}

	private void loadByteValue26()	{
		// Masking with 255 turns the signed byte into 0 to 255, so a stored byte of -1 becomes
		// 255.
		field.getFourth().setValue(data[26] & 255);
	}

	private void loadBitFlags28()	{
		readFlagValue(field.getFifth(), 0x1c);
	}

	private void loadBitFlags29()	{
		readFlagValue(field.getSixth(), 0x1d);
	}

	private void loadBitFlags30()	{
		readFlagValue(field.getSeventh(), 0x1e);
	}

	private void loadByteValue31()	{
		field.getEighth().setValue(data[31] & 255);
	}

	private void loadByteValue46()	{
		field.getNinth().setValue(data[46] & 255);
	}
}
