/*
 * AbstractDibRecord does the reading and drawing; this class supplies only its type constant.
 */
package com.belvovio.metadata.internal.imaging.drawing.wmf.internal.objectrecords;

/// <summary>
/// Represents the DibStretchBlt record.
/// </summary>
public final class DibStretchBltRecord extends AbstractDibRecord
{
    @Override
    public int getRecordType()
    {
        return 0x0142;
    }
}
