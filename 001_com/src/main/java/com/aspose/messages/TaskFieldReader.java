/*
 * Reads fixed-layout 105-byte task records, copying numbers, dates, colors and flag bytes from
 * fixed offsets into a TaskRecord.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.font2.Color2;
import com.aspose.tasks.private_.convert.DateTicks;

final class TaskFieldReader extends RecordReaderBase {

    @Override
    protected boolean usesFixedLayout() {
        return true;
    }

    @Override
    protected int getRecordSize() {
        return 105;
    }

    @Override
    protected void readTaskFields(TaskRecord task, ByteReader buffer, int offset) {
        // Masking makes the 16-bit value unsigned, so stored bytes that read as -1 yield 65535.
        task.setIdValue(ValueConverter.readShort(buffer.getBytes(), offset + 91) & 0xFFFF);
        task.setFlagsValue(ValueConverter.readInt(buffer.getBytes(), offset + 21));
        // The date is read only when the flags value is negative, that is, with its top bit set;
        // otherwise the empty date's ticks are stored.
        task.setCalendarUid((task.getFlagsValue() >= 0 ? DateTicks.EMPTY : ValueConverter.readDate(buffer.getBytes(), offset + 33)).getTicks());
        task.setLevel(ValueConverter.readDouble(buffer.getBytes(), offset + 45));
        task.setHeight(ValueConverter.readDouble(buffer.getBytes(), offset + 53));
        task.setWidth(ValueConverter.readDouble(buffer.getBytes(), offset + 61));
        task.setDepth(ValueConverter.readDouble(buffer.getBytes(), offset + 69));
        // The stored value is inverted: low bit 1 stores 0, and low bit 0 stores 1.
        task.setOutlineFlag(((buffer.getByte(offset + 15) & 0xFF & 1) == 1) ? 0 : 1);
        // Byte 255 means no color and gives the empty color's ARGB; any other byte is looked up in
        // FontTable.
        task.setColorA(((buffer.getByte(offset + 29) & 0xFF) == 255) ? Color2.empty().toArgb() : FontTable.getColor(buffer.getByte(offset + 29)).toArgb());
        task.setPriority(buffer.getByte(offset + 30) & 0xFF);
        task.setColorB(((buffer.getByte(offset + 31) & 0xFF) == 255) ? Color2.empty().toArgb() : FontTable.getColor(buffer.getByte(offset + 31)).toArgb());
        task.setMarker(buffer.getByte(offset + 32));
    }
}
