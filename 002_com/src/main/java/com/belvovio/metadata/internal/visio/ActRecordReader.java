/*
 * Decodes one binary act record into an Act. onBeforeLoad takes cell values straight from fixed
 * byte offsets of the record data. onAfterLoad then attaches formulas to those cells. For six of
 * the cells it passes a two-byte word from the record and, as a fallback, the formula of the act
 * with the same id in the inherited shape. The act's id always comes from the record header, and
 * its names come from the style lookup when that id has an entry.
 */
package com.belvovio.metadata.internal.visio;

class ActRecordReader extends BaseShapeLoader
{
    private Act act;
    private byte[] data13;
    private FormatRecord record;
    private NameLookup styleLookup;

    public ActRecordReader(SerialContext serialContext, Act act, FormatRecord record, RecordContext context,
                           NameLookup styleLookup)
    {
        super(serialContext, record.getData(), act.getNode(), 57, context);
        this.act = act;
        this.record = record;
        this.data13 = record.getData();
        this.styleLookup = styleLookup;
    }

    @Override
    protected void onAfterLoad() throws Exception
    {
        // The word read at bytes 53–54 lies past the end of shorter records. Such records keep the
        // values read in onBeforeLoad and get no formulas at all.
        if (this.data13.length < 55)
            return;

        // This two-byte word is passed to each readCellFormula call below, each time with a
        // different per-cell number (22, 50, 100, 296, 598, 1298).
        short cfPresent = TabMath.toInt16(data13, 53);
        // This is the act in the inherited shape that has the same id as this one. Its formulas go
        // in as the second argument below. When there is no inherited shape or no matching act,
        // null is passed instead.
        Act revAct = getInheritedShape() == null ? null : getInheritedShape().getActs().getById(act.getId());

        readCellFormula(act.getTop().getFormula(), revAct == null ? null : revAct.getTop().getFormula(), 4, cfPresent, 22);
        readCellFormula(act.getBottom().getFormula(), revAct == null ? null : revAct.getBottom().getFormula(), 5, cfPresent, 50);
        readCellFormula(act.getFirstFlag().getFormula(), revAct == null ? null : revAct.getFirstFlag().getFormula(), 6, cfPresent, 100);
        readCellFormula(act.getSecondFlag().getFormula(), revAct == null ? null : revAct.getSecondFlag().getFormula(), 7, cfPresent, 296);
        readCellFormula(act.getThirdFlag().getFormula(), revAct == null ? null : revAct.getThirdFlag().getFormula(), 8, cfPresent, 598);
        readCellFormula(act.getFourthFlag().getFormula(), revAct == null ? null : revAct.getFourthFlag().getFormula(), 9, cfPresent, 1298);

        // Text and records E, F and G reuse the index (0, 14, 15, 16) given as the last argument
        // of readFormulaValue in onBeforeLoad. None of them gets the presence word or an inherited
        // fallback.
        readTextFormula(act.getText().getTextFormula(), 0);
        readFormula(act.getBounds().getFormula(), 3);
        readTextFormula(act.getRecordE().getTextFormula(), 14);
        readTextFormula(act.getRecordF().getTextFormula(), 15);
        readTextFormula(act.getRecordG().getTextFormula(), 16);
    }

    @Override
    protected void onBeforeLoad() throws Exception
    {
        // initEvaluator sets the act id that onAfterLoad later uses to find the matching act in
        // the inherited shape.
        initEvaluator();
        initSheetContext();
        loadBoundsValues();
        loadTop();
        loadBottom();
        loadFlag1();
        loadFlag2();
        loadFlag3();
        loadRecordE();

        // Record E at offset 24 is always read. Records F (28) and G (32) and the fourth flag are
        // read only when the data runs past byte 32.
        if (this.data13.length > 32)
        {
            loadRecordF();
            loadRecordG();
            loadFlag4();
        }
    }

    /**
     * Copies the header id into the act. If the style lookup has an entry for that id, its Name
     * and NameU are copied too; otherwise the act's names stay as they were.
     */
    private void initEvaluator()
    {
        act.setId(record.getHeader().getId());
        NameEntry style = this.styleLookup.find((long) record.getHeader().getId());
        if (style != null)
        {
            act.setName(style.getName());
            act.setNameU(style.getNameU());
        }
    }

    private void initSheetContext()
    {
        // The text cell takes its value from offset 0, the very start of the record data.
        readFormulaValue(act.getText(), 0, 0);
    }

    private void loadBoundsValues() throws Exception
    {
        // The unit byte at offset 12 comes just before the bounds value at offset 13.
        readUnit(act.getBounds().getFormula(), 12);
        readValue(act.getBounds(), 13);

        // When the unit code is 97, the value is rounded to zero decimals, so for example 2.4
        // becomes 2.
        if (act.getBounds().getFormula().getUnit() == 97)
            act.getBounds().setValue(com.belvovio.metadata.internal.lib.formats.visio.util.math.DoubleMath.roundToDecimals(act.getBounds().getValue(), 0));
    }

    private void loadTop()
    {
        readValue(act.getTop(), 21);
    }

    private void loadBottom()
    {
        readValue(act.getBottom(), 22);
    }

    // byte 23 packs the flag cells as single bits
    private void loadFlag1()
    {
        // A clear bit gives 1 and a set bit gives 2. For a flag byte of 0x05, the first and third
        // flags become 2 and the second becomes 1.
        int flags = data13[23] & 0xff;
        act.getFirstFlag().setValue((flags & 0x0001) == 0 ? 1 : 2);
    }

    private void loadFlag2()
    {
        int flags = data13[23] & 0xff;
        act.getSecondFlag().setValue((flags & 0x0002) == 0 ? 1 : 2);
    }

    private void loadFlag3()
    {
        int flags = data13[23] & 0xff;
        act.getThirdFlag().setValue((flags & 0x0004) == 0 ? 1 : 2);
    }

    private void loadRecordE()
    {
        // Record E's value sits at offset 24. Index 14 is reused for its text formula in
        // onAfterLoad.
        readFormulaValue(act.getRecordE(), 24, 14);
    }

    private void loadRecordF()
    {
        readFormulaValue(act.getRecordF(), 28, 15);
    }

    private void loadRecordG()
    {
        readFormulaValue(act.getRecordG(), 32, 16);
    }

    private void loadFlag4()
    {
        int flags = data13[23] & 0xff;
        // Bit 0x08 of the same byte feeds the fourth flag, which is only reached for records
        // longer than 32 bytes.
        act.getFourthFlag().setValue((flags & 0x0008) == 0 ? 1 : 2);
    }
}
