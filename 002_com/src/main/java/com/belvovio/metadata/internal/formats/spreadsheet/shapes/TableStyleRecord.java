/*
 * Serializes a TableStyle into a record of type 510. The record holds a flag byte, the element
 * count at bytes 2-5 and the nullable name at byte 6.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class TableStyleRecord
        extends RecordBase
{
    TableStyleRecord(TableStyle style) throws Exception
    {
        this.recordType = 510;
        // A name adds 4 bytes plus two per char, and a null name adds 4. For example, "Red" gives
        // 6 + 4 + 6 = 16.
        int length = 6;
        if (style.getName() != null)
        {
            length += 4 + (style.getName().length() * 2);
        }
        else
        {
            length += 4;
        }

        this.bytes = new byte[length];
        byte NULL_REF = -1;
        byte[] NULL_REF_CONTENT = new byte[] { NULL_REF, NULL_REF, NULL_REF, NULL_REF };
        byte v = 0;
        if (style.isBuiltIn())
        {
            // Only bits 2 and 4 are used. Byte 1 stays zero.
            v = (byte)(v | 2);
        }

        if (style.isPivotStyle())
        {
            v = (byte)(v | 4);
        }

        this.bytes[0] = v;
        System.arraycopy(ByteConverter.getBytes(style.getElements().getCount()), 0, this.bytes, 2, 4);
        RecordUtil.writeNullableString(this.bytes, 6, style.getName());
    }
}
