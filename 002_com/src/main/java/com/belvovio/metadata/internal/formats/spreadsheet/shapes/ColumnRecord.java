/*
 * Serializes a Column into a binary record of type 347. The record holds six ints, then three
 * nullable strings, then three trailing 4-byte slots filled with 0xFF.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class ColumnRecord
        extends RecordBase
{
    ColumnRecord(Column column) throws Exception
    {
        this.recordType = 347;
        // The 48 bytes cover the 24-byte int header, three 4-byte string slots and the three
        // trailing 4-byte slots (24 + 12 + 12). Strings therefore add only two bytes per char. For
        // example, a name "AB" alone gives 52.
        int length = 48;
        byte NULL_REF = -1;
        byte[] NULL_REF_CONTENT = new byte[] { NULL_REF, NULL_REF, NULL_REF, NULL_REF };
        if (column.getName() != null)
        {
            length += column.getName().length() * 2;
        }

        if (column.getDescription() != null)
        {
            length += column.getDescription().length() * 2;
        }

        if (column.footer != null)
        {
            length += column.footer.length() * 2;
        }

        this.bytes = new byte[length];
        System.arraycopy(ByteConverter.getBytes(column.min), 0, this.bytes, 0, 4);
        System.arraycopy(ByteConverter.getBytes(IntConverter.normalizeDigitIndex10(column.getIndex())), 0, this.bytes, 4, 4);
        System.arraycopy(ByteConverter.getBytes(column.max), 0, this.bytes, 8, 4);
        System.arraycopy(ByteConverter.getBytes(column.width), 0, this.bytes, 12, 4);
        System.arraycopy(ByteConverter.getBytes(column.styleIndex), 0, this.bytes, 16, 4);
        // A level of -1 leaves bytes 20-23 as zero.
        if (column.getLevel() != -1)
        {
            System.arraycopy(ByteConverter.getBytes(column.getLevel()), 0, this.bytes, 20, 4);
        }

        int i = 24;
        // The write order (description, name, footer) differs from the sizing order. That is
        // harmless because the sizing only sums.
        i = RecordUtil.writeNullableString(this.bytes, i, column.getDescription());
        i = RecordUtil.writeNullableString(this.bytes, i, column.getName());
        i = RecordUtil.writeNullableString(this.bytes, i, column.footer);
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
    }
}
