/*
 * Decodes a fixed-layout page-setup record into a SheetSettings object. applyTo copies the given
 * record into the reader's own buffer, keeps the target sheet, then reads flags, print options,
 * margins and paper settings in that order from fixed byte offsets of the copy. Both fields are
 * shared state, so applyTo must come before any read step.
 */
package com.aspose.messages;

class PageSetupReader
{
    private RecordBuffer record = new RecordBuffer();
    private SheetSettings sheet;

    /**
     * Full record length. Only a record of exactly this length carries the trailing paper-source
     * byte and scaling value.
     */
    protected int getRecordSize()
    {
        return 270;
    }

    public final void applyTo(RecordBuffer record, SheetSettings sheet)
    {
        record.copyTo(this.record);
        this.sheet = sheet;
        readSections();
    }

    private void readSections()
    {
        readFlags();
        readBorderFlags();
        readMarginValues();
        readPageSetup();
    }

    private void readPageSetup()
    {
        // Stored as 32-bit integers in thousandths, so a stored 8500 becomes a width of 8.5.
        sheet.getPaperSettings().setWidth(ValueConverter.readInt32(record.getData(), 16) / 1000d);
        // The paper byte is read unsigned and shifted down by one, so a stored 1 gives paper size
        // 0 and a stored 0 gives -1.
        sheet.getPaperSettings().setPaperSize((record.getByte(24) & 255) - 1);
    }

    private void readMarginValues()
    {
        (sheet.getMargins()).setLeft((ValueConverter.readInt32(record.getData(), 0)) / 1000d);
        (sheet.getMargins()).setTop((ValueConverter.readInt32(record.getData(), 4)) / 1000d);
        (sheet.getMargins()).setRight((ValueConverter.readInt32(record.getData(), 8)) / 1000d);
        (sheet.getMargins()).setBottom((ValueConverter.readInt32(record.getData(), 12)) / 1000d);
        (sheet.getMargins()).setUnits((record.getByte(25) & 255));
    }

    private void readFlags()
    {
        (sheet.getPageOptions()).setFitEnabled((ValueConverter.readInt16(record.getData(), 26) & 65535 & 1) == 1);
        (sheet.getPageOptions()).setAdjustEnabled((ValueConverter.readInt16(record.getData(), 27) & 65535 & 1) == 0);
        (sheet.getPageOptions()).setFitWidth(ValueConverter.readInt16(record.getData(), 34) & 65535);
        (sheet.getPageOptions()).setFitHeight(ValueConverter.readInt16(record.getData(), 36) & 65535);
        (sheet.getPageOptions()).setStartPage(ValueConverter.readInt16(record.getData(), 38) & 65535);

        // Shorter records end before these fields, so paper source (size - 6, byte 264) and
        // scaling (size - 4, byte 266, cut to a short) are read only for full-length records.
        if (record.getLength() == getRecordSize())
        {
            (sheet.getPageOptions()).setPaperSource((record.getByte(getRecordSize() - 6) & 255));
            (sheet.getPageOptions()).setScaling((short)ValueConverter.readInt32(record.getData(), getRecordSize() - 4));
        }
    }

    private void readBorderFlags()
    {
        (sheet.getPrintOptions()).setPrintNotes(((record.getByte(23) & 255) & 128) != 0);
        (sheet.getPrintOptions()).setPrintBlankPages(((record.getByte(28) & 255) & 1) == 1);
        (sheet.getPrintOptions()).setPrintRowTotals(((record.getByte(29) & 255) & 1) == 1);
        (sheet.getPrintOptions()).setPrintColumnTotals(((record.getByte(30) & 255) & 1) == 1);
        (sheet.getPrintOptions()).setPrintAllColumns(((record.getByte(31) & 255) & 1) == 1);
        (sheet.getPrintOptions()).setRepeatedColumns(ValueConverter.readInt16(record.getData(), 32) & 65535);
    }
}
