/*
 * Record of type 52 with an empty payload that draws nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class NoDataRecord extends NoPayloadRecord {
    @Override
    public int getType() {
        return RECORD_TYPE_52;
    }
}
