/*
 * Record of type 31 that carries the four-int payload of EmfItemBase and draws nothing.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class FourIntRecord extends EmfItemBase {
    @Override
    public int getType() {
        return RECORD_TYPE_31;
    }
}
