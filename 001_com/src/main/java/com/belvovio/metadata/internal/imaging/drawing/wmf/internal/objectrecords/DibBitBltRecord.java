/*
 * Bitmap record that reuses AbstractDibRecord's reading and drawing and only reports its own
 * record type.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

/// <summary>
/// Represents a DIBBitBlt (Device-Independent Bitmap) WMF record.
/// </summary>
public final class DibBitBltRecord extends AbstractDibRecord
{
    @Override
    public int getRecordType()
    {
        return 0x01F9;
    }
}
