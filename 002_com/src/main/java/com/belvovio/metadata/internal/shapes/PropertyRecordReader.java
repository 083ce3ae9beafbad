/*
 * Reads a run of section records from a ByteReader into the HtmlEncoder's section list, stopping
 * at record id 342. A 343 record creates a Section, adds it to the list and makes it current.
 * Later 347 and 349 records attach data to that section's SectionProperty, which is created on
 * first use. Because section starts null, a 343 must come before any 347 or 349. Unrecognised ids
 * are skipped using their length prefix.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.util.system.ByteConverter;

/**
 * Property record reader
 */
class PropertyRecordReader {
    
    private int recordId;
    private byte[] data;
    private int skipped;

    private ByteReader reader;
    private HtmlEncoder document;
    private Section section = null;

    PropertyRecordReader(HtmlEncoder document) {
        this.document = document;
    }

    void read(ByteReader reader) throws Exception {
        this.reader = reader;

        // start reading records
        while (true) {            
            recordId = this.reader.readRecordId();
            switch (this.recordId) {
                case 342:
                    return;
                case 343:
                    readSheetInfo();
                    break;
                case 349:
                    readSectionProperties();
                    break;
                case 347:
                    readSheetFormat();
                    break;

                default:                    
                    // Skipping by the length prefix lets the loop pass over record types it does
                    // not handle.
                    skipped = reader.readLength();
                    reader.skip(skipped);
                    break;
            }
        }
    }
    
    private void readSheetFormat() throws Exception {
        data = reader.readData();

        if (section.getProperty() == null)
            section.setProperty(new SectionProperty());
        
        SectionProperty onLoad = section.getProperty();
        
        int pos = 0;
        onLoad.setId(ByteConverter.toInt32(data, pos));

        // The id sits at offset 0 and the text string starts at offset 24.
        pos += 24;

        String script = RecordUtil.readString(data, pos);        
        onLoad.setText(script);        
    }

    private void readSheetInfo() throws Exception {
        data = reader.readData();
        section = new Section(document);
        document.getSections().add(section);

        int pos = 0;
        CellArea range = RecordUtil.readArea(data, pos);
        
        section.area = range;

        // The area takes 16 bytes and 4 more are skipped, so the index is read at offset 20 and
        // the span at 20 + 40 = 60.
        pos += 16;        
        pos += 4;
        
        int n = ByteConverter.toInt32(data, pos);
        section.setIndex(n);
        
        pos += 40;
        int span = ByteConverter.toInt32(data, pos);
        section.setSpan(span);
    }

    private void readSectionProperties() throws Exception {
        data = reader.readData();

        if (section.getProperty() == null)
            section.setProperty(new SectionProperty());

        SectionProperty property = section.getProperty();
        // This uses the same layout parser as sheet entry formulas in SheetRecordReader.
        property.setFormula(SheetRecordReader.parseHeaderInfo(data));
    }
}
