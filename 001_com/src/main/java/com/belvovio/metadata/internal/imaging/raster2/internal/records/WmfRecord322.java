/*
 * A PathRecord that differs only in its type number, 322.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

public final class WmfRecord322 extends PathRecord
{
    @Override public int getType() { return 322; }
}
