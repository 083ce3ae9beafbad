/*
 * Reads one sheet block from a ByteReader into an ObjectHolder that it adds to the document's
 * holder list, looping over record ids until 344. A 343 record creates that holder, and it must
 * come first because header text, flags, entries and sub-records all write into the current sheet
 * field. A 345 opens a nested entry list that runs until 346. Each 347 entry inside it has its own
 * nested style and formula records that run until 348. At every level, unrecognised ids are
 * skipped by their length prefix, and the shared recordId and data fields are overwritten by each
 * nested loop.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.system.ByteConverter;
import com.belvovio.metadata.internal.shapes.util.system.StringHelper;

/**
 * Sheet record reader
 */
class SheetRecordReader {
    
    private DataBlock block;
    private StyleTable styles;
    private DocumentContext workbook;
    private HtmlEncoder document;
    private Worksheet documentStyle;
    private ByteReader reader;
    private LoadContext context;

    private int recordId;
    private byte[] data;
    private int skipped;

    private ObjectHolder sheet = null;
    /**
     * After read, this is the holder created by the last 343 record, or null if none arrived.
     */
    public ObjectHolder getSheet() { return sheet; }

    // constructor
    SheetRecordReader(LoadContext context) {
        this.context = context;        
        workbook = context.workbook;
        styles = context.styles;
    }
    
    void read(DataBlock block, ByteReader reader) throws Exception {
        this.block = block;
        this.document = block.document;
        this.documentStyle = this.document.getWorksheet();
        this.reader = reader;
        
        // start reading records
        while (true) {
            recordId = this.reader.readRecordId();
            switch (this.recordId) {
                // end of the sheet block
                case 344:
                    // An end marker is followed by one byte that is skipped before returning; the
                    // 346 and 348 markers are handled the same way.
                    reader.skip(1);
                    return;

                case 345:
                    readRecords();
                    break;
                case 1111:
                    readHeaderText();
                    break;
                case 343:
                    readSheetInfo();
                    break;
                case 513:
                    readFlags();
                    break;
                
                case 161:
                    readSubRecord();
                    break;

                default:                    
                    skipped = reader.readLength();
                    reader.skip(skipped);
                    break;
            }
        }
    }
    
    private void readHeaderText() throws Exception {
        data = reader.readData();

        // The header text starts at offset 4. The footer follows after a 4-byte prefix plus two
        // bytes per character; for example, "Top" puts the footer at 4 + 4 + 6 = 14, and a null
        // header puts it at 8.
        int pos = 4;
        String text = RecordUtil.readString(data, pos);
        sheet.setHeaderText(text);

        pos += text == null ? 4 : 4 + text.length() * 2;
        text = RecordUtil.readString(data, pos);
        sheet.setFooterText(text);
    }
    
    private void readSheetInfo() throws Exception {
        data = reader.readData();

        // The area fills bytes 0 to 15; fixed ints follow at offsets 16 to 60, and the strings
        // start at 64.
        CellArea dim = RecordUtil.readArea(data, 0);

        sheet = new ObjectHolder(document.getObjectHolders());
        sheet.setFirstRow(dim.firstRow);
        sheet.setLastRow(dim.lastRow);
        sheet.setFirstColumn(dim.firstColumn);
        sheet.setLastColumn(dim.lastColumn);
        
        document.getObjectHolders().add(sheet);
        
        int pzi = ByteConverter.toInt32(data, 16);        
        sheet.styleType = IntConverter.toStyleType(pzi);
        
        int pzLeft = ByteConverter.toInt32(data, 20);
        sheet.setLeftOffset(pzLeft);
        
        int pzTop = ByteConverter.toInt32(data, 24);
        sheet.setTopOffset(pzTop);
        
        // Flag bits 1, 2, 8 and 0x10 are read; bit 4 is not.
        byte flag = data[32];
        sheet.setHeaderRowShown((flag & 0xFF & 1) != 0);
        sheet.setTotalsRowShown((flag & 0xFF & 2) != 0);
        sheet.setInsertRowShown((flag & 0xFF & 8) != 0);
        sheet.setAutoFilterShown((flag & 0xFF & 0x10) != 0);
        
        int sub = ByteConverter.toInt32(data, 28);
        sheet.styleId = sub;
        
        sub = ByteConverter.toInt32(data, 36);
        sheet.headerStyleId = sub;
        
        sub = ByteConverter.toInt32(data, 40);
        sheet.dataStyleId = sub;

        sub = ByteConverter.toInt32(data, 44);
        sheet.totalsStyleId = sub;

        sub = ByteConverter.toInt32(data, 48);
        sheet.headerBorderStyleId = sub;

        sub = ByteConverter.toInt32(data, 52);
        sheet.tableBorderStyleId = sub;

        sub = ByteConverter.toInt32(data, 56);
        sheet.totalsBorderStyleId = sub;
        
        int vd = ByteConverter.toInt32(data, 60);
        sheet.setSourceId(vd);
        
        boolean hasname = false;
        // The one-element array carries the position, so each readNextString call continues where
        // the previous one ended.
        int[] off = { 64 };
        String name = RecordUtil.readNextString(data, off);        
        if (!StringHelper.isNullOrEmpty(name)) {
            sheet.setName(name);
            hasname = true;
        }

        // without a name of its own the display name is used as the name
        String url = RecordUtil.readNextString(data, off);
        if (!StringHelper.isNullOrEmpty(url)) {
            sheet.setDisplayName(url);
            if (!hasname)
                sheet.setName(url);
        }

        String comment = RecordUtil.readNextString(data, off);
        sheet.setComment(comment);
    }
    
    private void readRecords() throws Exception {
        data = reader.readData();
        ByteConverter.toInt32(data, 0);

        // index counts entries in arrival order and is passed to each SheetEntry.
        int index = 0;
        while (true) {
            recordId = reader.readRecordId();
            switch (recordId) {
                case 346:
                    reader.skip(1);
                    return;

                case 347:
                    readEntry(index++);
                    break;

                default:
                    skipped = reader.readLength();
                    reader.skip(skipped);
                    break;
            }
        }
    }
    
    private void readLastItemStyle() throws Exception {
        data = reader.readData();
        // This applies to the most recently added entry; it is called only from readEntry after
        // that entry was added.
        SheetEntry cRec = sheet.getEntries().get(sheet.getEntries().getCount() - 1);        
        cRec.setFormula(parseHeaderInfo(data));
    }

    /**
     * Layout: a flags int at offset 0, an array bit (value 2) in byte 4, the type taken from byte
     * 8, and the text from offset 12. PropertyRecordReader also calls this.
     */
    static FormulaInfo parseHeaderInfo(byte[] data) throws Exception {
        FormulaInfo hrf = new FormulaInfo();
        int pos = 0;
        hrf.setFlags(ByteConverter.toInt32(data, pos));

        pos += 4;
        hrf.isArray = (data[pos] & 0xFF & 2) != 0;
        
        pos += 4;
        hrf.setType(FormulaTypeConverter.toFormulaType(data[pos] & 0xFF));
        
        pos += 4;
        hrf.setText(RecordUtil.readString(data, pos));
        
        return hrf;
    }

    private void readEntry(int index) throws Exception {
        data = reader.readData();

        // Six ints occupy offsets 0 to 23, so the name string starts at 24; the label and data
        // connection strings follow it in sequence.
        int[] off = { 24 };
        String evName = RecordUtil.readNextString(data, off);

        SheetEntry er = new SheetEntry(sheet.getEntries(), evName, index);
        er.setDisplayName(evName);
        sheet.getEntries().add(er);

        er.id = ByteConverter.toInt32(data, 0);
        int typeID = ByteConverter.toInt32(data, 4);
        er.setEntryType(IntConverter.toEntryType(typeID));
        
        er.headerFormatId = ByteConverter.toInt32(data, 8);
        er.dataFormatId = ByteConverter.toInt32(data, 12);
        er.totalsFormatId = ByteConverter.toInt32(data, 16);
        int min = ByteConverter.toInt32(data, 20);
        er.setFieldId(min);

        String comment = RecordUtil.readNextString(data, off);
        // The same string is stored as both the label and the default label.
        er.setLabel(comment);
        er.setDefaultLabel(comment);

        String data_connection = RecordUtil.readNextString(data, off);
        er.dataConnection = data_connection;

        while (true) {
            recordId = reader.readRecordId();
            switch (recordId) {
                case 348:
                    reader.skip(1);
                    return;

                case 351:
                    data = reader.readData();
                    // The first byte holds a flag (bit 2) and the remaining bytes are kept as raw
                    // style data; a 5-byte record yields 4 bytes.
                    er.leftStyleFlag = (data[0] & 0xFF & 2) != 0;
                    er.leftStyleData = new byte[data.length - 1];
                    System.arraycopy(data, 1, er.leftStyleData, 0, data.length - 1);
                    break;

                case 352:
                    data = reader.readData();
                    er.rightStyleFlag = (data[0] & 0xFF & 2) != 0;
                    er.rightStyleData = new byte[data.length - 1];
                    System.arraycopy(data, 1, er.rightStyleData, 0, data.length - 1);
                    break;

                case 349:
                    readLastItemStyle();
                    break;

                default:
                    skipped = reader.readLength();
                    reader.skip(skipped);
                    break;
            }
        }
    }
    
    private void readFlags() throws Exception {
        data = reader.readData();        
        byte flag = data[0];

        sheet.setLocked((flag & 0xFF & 1) != 0);
        sheet.setHidden((flag & 0xFF & 2) != 0);
        sheet.setPrintable((flag & 0xFF & 4) != 0);
        sheet.setDisabled((flag & 0xFF & 8) != 0);
        
        // The summary starts at offset 2, matching SheetInfoRecord's layout.
        String name = RecordUtil.readString(data, 2);
        sheet.setSummary(name);
    }
    
    private void readSubRecord() throws Exception {
        // Record 161 is handed to SheetRecordReader3 along with the current sheet's stream data.
        SheetRecordReader3.read(sheet.getStreamData(), reader);
    }
}
