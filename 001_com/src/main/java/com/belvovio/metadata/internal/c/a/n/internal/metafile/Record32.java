/*
 * A record with no payload whose only behavior is reporting type 32.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class Record32 extends EmfItemBase {
    @Override
    public int getRecordType() {
        return 32;
    }
}
