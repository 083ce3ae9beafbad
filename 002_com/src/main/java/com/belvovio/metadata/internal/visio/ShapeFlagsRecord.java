/*
 * Fills the ten transform cells of an XForm from a binary record, then sets per-cell flags against
 * the XForm of getShape(). onBeforeLoad reads seven info/value pairs, then two plain values and
 * one alignment byte, all at fixed offsets. onAfterLoad reads a 16-bit flag word at offset 67 and
 * passes it to applyFlag, together with each cell's index and bit mask. The record bytes are kept
 * in data16 so both phases can read them.
 */
package com.belvovio.metadata.internal.visio;

/// <summary>
/// Loads the XForm cells from a binary record.
/// </summary>
class ShapeFlagsRecord extends BaseShapeLoader {
    private XForm transform;
	/**
	 * This is the same array that is passed to the base constructor; all offsets below index into
	 * it.
	 */
	private byte[] data16;

    public ShapeFlagsRecord(SerialContext context, XForm shape,  FormatRecord rec)
    {
        super(context, rec.getData(), shape.getOwner(), 69);
        this.transform = shape;
        this.data16 = rec.getData();
    }

    @Override
    protected void onAfterLoad() throws Exception
    {
        short valUIIndex = TabMath.readShort(this.data16, 67);
        // When getShape() returns null, every applyFlag call below receives null as the parent
        // cell info.
        XForm valFormIndex = (getShape() == null) ? null : getShape().getXForm();

        // Cell index n is paired with bit 1 << n of the flag word: PinY is index 1 with mask 2,
        // and Alignment is index 9 with mask 512.
        applyFlag(this.transform.getPinX().getInfo(), (valFormIndex == null) ? null : valFormIndex.getPinX().getInfo(), 0, valUIIndex, 1);
        applyFlag(this.transform.getPinY().getInfo(), (valFormIndex == null) ? null : valFormIndex.getPinY().getInfo(), 1, valUIIndex, 2);

        applyFlag(this.transform.getWidth().getInfo(), (valFormIndex == null) ? null : valFormIndex.getWidth().getInfo(), 2, valUIIndex, 4);
        applyFlag(this.transform.getHeight().getInfo(), (valFormIndex == null) ? null : valFormIndex.getHeight().getInfo(), 3, valUIIndex, 8);

        applyFlag(this.transform.getAngle().getInfo(), (valFormIndex == null) ? null : valFormIndex.getAngle().getInfo(), 4, valUIIndex, 16);

        applyFlag(this.transform.getLocPinX().getInfo(), (valFormIndex == null) ? null : valFormIndex.getLocPinX().getInfo(), 5, valUIIndex, 32);
        applyFlag(this.transform.getLocPinY().getInfo(), (valFormIndex == null) ? null : valFormIndex.getLocPinY().getInfo(), 6, valUIIndex, 64);

        applyFlag(this.transform.getOffsetX().getInfo(), (valFormIndex == null) ? null : valFormIndex.getOffsetX().getInfo(), 7, valUIIndex, 128);
        applyFlag(this.transform.getOffsetY().getInfo(), (valFormIndex == null) ? null : valFormIndex.getOffsetY().getInfo(), 8, valUIIndex, 256);
        applyFlag(this.transform.getAlignment().getInfo(), (valFormIndex == null) ? null : valFormIndex.getAlignment().getInfo(), 9, valUIIndex, 512);
    }

    @Override
    protected void onBeforeLoad() throws Exception
    {
    	// The pairs lie nine bytes apart, with the info at 9k and the value at 9k + 1, for k from
    	// 0 (PinX at 0 and 1) to 6 (LocPinY at 54 and 55).
    	initEvaluator();
    	initSheetContext();
		writeThirdPair();
		writeFourthPair();
		writeFifthPair();
		writeSixthPair();
		writeSeventhPair();
		writeEighthField();
		writeNinthField();
		writeTenthValue();
	}
    
    private void initEvaluator() throws Exception {
		readInfo(this.transform.getPinX().getInfo(), 0);
		readValue(this.transform.getPinX(), 1);
	}

	private void initSheetContext() throws Exception {
		readInfo(this.transform.getPinY().getInfo(), 9);
		readValue(this.transform.getPinY(), 10);
	}

	private void writeThirdPair() throws Exception {
		readInfo(this.transform.getWidth().getInfo(), 18);
		readValue(this.transform.getWidth(), 19);
	}

	private void writeFourthPair() throws Exception {
		readInfo(this.transform.getHeight().getInfo(), 27);
		readValue(this.transform.getHeight(), 28);
	}

	private void writeFifthPair() throws Exception {
		readInfo(this.transform.getAngle().getInfo(), 36);
		readValue(this.transform.getAngle(), 37);
	}

	private void writeSixthPair() throws Exception {
		readInfo(this.transform.getLocPinX().getInfo(), 45);
		readValue(this.transform.getLocPinX(), 46);
	}

	private void writeSeventhPair() throws Exception {
		readInfo(this.transform.getLocPinY().getInfo(), 54);
		readValue(this.transform.getLocPinY(), 55);
	}

	private void writeEighthField() {
		// OffsetX and OffsetY have no info byte; only their values are read, from offsets 63 and
		// 64.
		readValue(this.transform.getOffsetX(), 63);
	}

	private void writeNinthField() {
		readValue(this.transform.getOffsetY(), 64);
	}

	private void writeTenthValue() {
		// Alignment is taken from the single byte at offset 65, masked with 0xFF so it lands in
		// 0..255 instead of going negative.
		this.transform.getAlignment().setValue((int)this.data16[65] & 0xFF);
	}
}
