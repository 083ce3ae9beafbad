/*
 * Writes the source's rows as a chunk. The chunk is a header, a type-193 record carrying the row
 * count, then for each row a type-34 record followed by one record per cell from
 * CellRecordFactory, and a closing empty 194. Nothing at all, not even the header, is written when
 * workbook protection is enabled or when the row list is null or empty.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.io.DataWriter;

class RowListWriter extends RecordBase {

    private RowSource source;

    RowListWriter(RowSource source) {
        super();
        this.source = source;
    }

    @Override
    void write(DataWriter writer) throws Exception {
        if (source.owner.workbook.getSettings().protection.isEnabled())
            return;
        if (source.rows == null)
            return;
        RowList Tr = source.rows;
        if (Tr.size() == 0)
            return;
        
        ChunkHeaders.writeHeader(header, writer);

        // The row count is written as a 4-byte value.
        RecordBase2.writeValue(193, Tr.size(), 4, writer);

        for (CellValue[] td : (Iterable<CellValue[]>) Tr) {
            new RecordBase2(34).write(writer);
            for (int x = 0; x < td.length; x++) {
                CellValue cell = td[x];
                RecordBase2 record = CellRecordFactory.create(cell);
                record.write(writer);
            }
        }

        RecordBase2.writeEmpty(194, writer);
    }
}
