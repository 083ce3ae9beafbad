/*
 * Writes every section as a nested record group. An empty 341 opens the list. Each section then
 * gets an info record, a 345 count record fixed at 1, its property and formula records, and the
 * closing markers 350, 348, 346 and 344. A final 342 ends the list, which is the id
 * PropertyRecordReader stops at.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.io.DataWriter;

class SectionListWriter extends RecordBase {

    private SectionList sections;

    SectionListWriter(SectionList section) {
        super();
        this.sections = section;
    }

    @Override
    void write(DataWriter writer) throws Exception {
        
        ChunkHeaders.writeHeader(header, writer);

        RecordBase2.writeEmpty(341, writer);

        for (Section section : (Iterable<Section>) sections) {
            SectionInfoRecord sf = new SectionInfoRecord(section);
            sf.write(writer);

            int count = 1;
            RecordBase2.writeValue(345, count, 4, writer);

            SectionPropertyRecord records = new SectionPropertyRecord(section);
            records.write(writer);

            // section.getProperty() must be non-null here; unlike the reader, the writer does not
            // create one on demand.
            FormulaRecord formulaRecord = new FormulaRecord(section.getProperty().getFormula());
            formulaRecord.write(writer);

            RecordBase2.writeEmpty(350, writer);
            RecordBase2.writeEmpty(348, writer);
            RecordBase2.writeEmpty(346, writer);
            RecordBase2.writeEmpty(344, writer);
        }

        RecordBase2.writeEmpty(342, writer);
    }
}
