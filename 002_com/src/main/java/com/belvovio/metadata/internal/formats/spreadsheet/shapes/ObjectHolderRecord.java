/*
 * Serializes an ObjectHolder into a binary record of type 343. The record holds a cell area,
 * numeric fields, one flag byte and six style ids, then three nullable strings and three trailing
 * 4-byte slots filled with 0xFF. toCellArea copies the holder's four bounds into a CellArea, which
 * RecordUtil.writeArea places at the start of the array.
 */
package com.belvovio.metadata.internal.formats.spreadsheet.shapes;

import com.belvovio.metadata.internal.formats.spreadsheet.shapes.platform.system.ByteConverter;

class ObjectHolderRecord
        extends RecordBase
{
    ObjectHolderRecord(ObjectHolder holder) throws Exception
    {
        this.recordType = 343;
        // The 88 bytes are the 64-byte fixed part, three 4-byte string slots and three trailing
        // 4-byte slots (64 + 12 + 12). Strings add two bytes per char. For example, a comment
        // "Note" adds 8, giving 96.
        int length = 88;
        byte NULL_REF = -1;
        byte[] NULL_REF_CONTENT = new byte[] { NULL_REF, NULL_REF, NULL_REF, NULL_REF };
        if (holder.getName() != null)
        {
            length += holder.getName().length() * 2;
        }

        // resolveDisplayName is called separately for sizing, for the length and again when
        // writing. It must return the same text each time, or the array size no longer matches the
        // bytes written.
        if (holder.resolveDisplayName() != null)
        {
            length += holder.resolveDisplayName().length() * 2;
        }

        if (holder.getComment() != null)
        {
            length += holder.getComment().length() * 2;
        }

        this.bytes = new byte[length];
        byte tmpHolderFlag = 0;
        RecordUtil.writeArea(this.toCellArea(holder), this.bytes, 0);
        System.arraycopy(ByteConverter.getBytes(IntConverter.mapSortType(holder.getType())), 0, this.bytes, 16, 4);
        System.arraycopy(ByteConverter.getBytes(holder.getNumber()), 0, this.bytes, 20, 4);
        // A role of -1 is written as 1. Any other role is stored unchanged.
        System.arraycopy(ByteConverter.getBytes(holder.getRole() == -1 ? 1 : holder.getRole()), 0, this.bytes, 24, 4);
        // A header count of zero or less leaves bytes 28-31 zero.
        if (holder.headerCount > 0)
        {
            System.arraycopy(ByteConverter.getBytes(holder.headerCount), 0, this.bytes, 28, 4);
        }

        // The flag bits are 1, 2, 8 and 16 and land in byte 32. Bytes 33-35 stay zero.
        if (holder.isSummaryRow())
        {
            tmpHolderFlag = (byte)(tmpHolderFlag | 1);
        }

        if (holder.isCollapsed())
        {
            tmpHolderFlag = (byte)(tmpHolderFlag | 2);
        }

        if (holder.isSelected())
        {
            tmpHolderFlag = (byte)(tmpHolderFlag | 16);
        }

        if (holder.isLocked())
        {
            tmpHolderFlag = (byte)(tmpHolderFlag | 8);
        }

        this.bytes[32] = tmpHolderFlag;
        System.arraycopy(ByteConverter.getBytes(holder.leftStyleId), 0, this.bytes, 36, 4);
        System.arraycopy(ByteConverter.getBytes(holder.rightStyleId), 0, this.bytes, 40, 4);
        System.arraycopy(ByteConverter.getBytes(holder.headerStyleId), 0, this.bytes, 44, 4);
        System.arraycopy(ByteConverter.getBytes(holder.topStyleId), 0, this.bytes, 48, 4);
        System.arraycopy(ByteConverter.getBytes(holder.bottomStyleId), 0, this.bytes, 52, 4);
        System.arraycopy(ByteConverter.getBytes(holder.footerStyleId), 0, this.bytes, 56, 4);
        // A source index of -1 leaves bytes 60-63 zero, so -1 and 0 produce the same bytes.
        if (holder.getSourceIndex() != -1)
        {
            System.arraycopy(ByteConverter.getBytes(holder.getSourceIndex()), 0, this.bytes, 60, 4);
        }

        int i = 64;
        i = RecordUtil.writeNullableString(this.bytes, i, holder.getName());
        i = RecordUtil.writeNullableString(this.bytes, i, holder.resolveDisplayName());
        i = RecordUtil.writeNullableString(this.bytes, i, holder.getComment());
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
        System.arraycopy(NULL_REF_CONTENT, 0, this.bytes, i, 4);
        i += 4;
    }

    private CellArea toCellArea(ObjectHolder holder)
    {
        CellArea area = new CellArea();
        area.startRow = holder.getStartRow();
        area.startColumn = holder.getStartColumn();
        area.endRow = holder.getEndRow();
        area.endColumn = holder.getEndColumn();
        return area;
    }
}
