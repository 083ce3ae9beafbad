/*
 * Skips a record whose body is not parsed.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmxrecords;

import com.belvovio.metadata.internal.c.a.i.internal.cmxcontext.ReadContext;

/**
 * Skips the rest of the record data.
 */
public class SkipRecordReader extends TableReader {
    @Override
    public void parse(ReadContext context) {
        // Seek origin 1: relative to the current position
        context.getStream().seek(7, 1);
        int length = context.getReader().readInt();
        // The length read plus 16 is passed to skip; for example, a length of 40 gives 56.
        skip(length + 16L);
    }
}
