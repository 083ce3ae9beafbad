/*
 * Index-only record of type 298 that adds no render behaviour of its own.
 */
package com.belvovio.metadata.internal.c.a.n.internal.metafile;

final class EmptyIndexedRecord extends IndexedRecord2 {

    @Override
    public int getType() {
        return 298;
    }
}
