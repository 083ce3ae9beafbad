/*
 * Writes a workbook as a type 91 record sequence: the begin record, the workbook info, one block
 * per worksheet in iteration order, and finally the body-less type 403 marker at which
 * RecordReader2.read stops.
 */
package com.belvovio.metadata.internal.colors;

import com.belvovio.metadata.internal.colors.streams.MetafileRecord;

class WorkbookWriter extends RecordSerializer {
    private Workbook workbook;

    WorkbookWriter(Workbook workbook) {
        this.workbook = workbook;
    }

    @Override
    int getRecordType() {
        return 91;
    }

    @Override
    void write(MetafileRecord output) throws Exception {
        BeginRecordWriter.write(this.beginRecord, output);
        new WorkbookInfoWriter(this.workbook).writeTo(output);
        for (Worksheet sheet : (Iterable<Worksheet>) this.workbook) {
            new WorksheetWriter(sheet).writeTo(output);
        }
        Record3.writeHeader(403, output);
    }
}
