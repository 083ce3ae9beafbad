/*
 * A PathRecord that differs only in its type number, 505.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

public final class WmfRecord505 extends PathRecord
{
    @Override public int getType() { return 505; }
}
