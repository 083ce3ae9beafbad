/*
 * Base for record readers: each subclass parses one record into a given CdrObject. Callers go
 * through read, so the reader's limit covers only that record while it is parsed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.c.a.i.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReadContext;
import com.belvovio.metadata.internal.c.a.i.internal.cdrio.CdrReader;

public abstract class RecordHandler {

    protected abstract void readRecord(CdrReader reader, CdrReadContext context, CdrObject record, int length);

    // Limits the reader to the record length while the record is read.
    public final void read(CdrReader reader, CdrReadContext context, CdrObject record, int length) {
        int oldLimit = reader.getLimit();
        reader.setLimit(length);
        readRecord(reader, context, record, length);
        // Restoring the previous limit hands an outer record its own limit back after a nested
        // read, such as those started by ComplexShapeReader.
        reader.setLimit(oldLimit);
    }
}
