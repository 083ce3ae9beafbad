/*
 * Fills a 424-byte calendar table once, in the constructor: seven 60-byte day records from byte 4,
 * one per day type 0 to 6. Each record comes from the project's calendar days or, past the end of
 * that list, from CalendarDefaults. It holds a false flag, the interval count and the total time,
 * then for each interval its start, its length and the running sum of lengths, at slots given by
 * OffsetTable.
 */
package com.aspose.messages;

import com.aspose.tasks.private_.convert.DateTicks;
import com.aspose.tasks.private_.system.Duration;

class CalendarTableBuilder {

    private byte[] buffer;
    private final FieldLayout offsets = new OffsetTable();
    private final AttributeWriter project;

    CalendarTableBuilder(AttributeWriter project) {
        this.project = project;
        fillBuffer();
    }

    /**
     * Day 6 starts at byte 364, so the last record ends exactly at 424, the buffer size.
     */
    protected int getRecordOffset(int index) {
        return 60 * index + 4;
    }

    protected int getBufferSize() {
        return 424;
    }

    private void fillBuffer() {
        setBuffer(new byte[getBufferSize()]);

        for (int dayType = 0; dayType < 7; ++dayType) {
            CalendarEntry entry;
            // The size check alone already covers an empty list; any day index past the end of the
            // project's list uses the default entry for that index.
            if (project.getCalendarDays().size() <= dayType || project.getCalendarDays().size() == 0) {
                entry = new CalendarEntry(CalendarDefaults.getDefaults()[dayType]);
            } else {
                entry = project.getCalendarDays().getDay(dayType);
            }
            int offset = getRecordOffset(dayType);
            ValueConverter.write(ValueConverter.fromBoolean(false), getBuffer(), offset);
            ValueConverter.writeUnsignedShort(entry.getIntervals().size(), getBuffer(), offset + offsets.lookup(35));
            ValueConverter.writeShort(entry.getTotalTime().copy(), getBuffer(), offset + 4);
            int intervals = entry.getIntervals().size();
            // Uses a copy because copyTo writes into total; accumulating into Duration.ZERO itself
            // would change the shared constant.
            Duration total = Duration.ZERO.copy();

            for (int index = 0; index < intervals; ++index) {
                Interval interval = entry.getIntervals().getInterval(index);
                ValueConverter.writeShort(interval.getStart().getTime().copy(), getBuffer(), offset + 2 * index + offsets.lookup(36));
                // running sum of the interval lengths, stored back into total
                Duration.add(total, DateTicks.subtract(interval.getEnd(), interval.getStart())).copyTo(total);
                ValueConverter.write(DateTicks.subtract(interval.getEnd(), interval.getStart()).toTicks() / 60000000L, getBuffer(), offset + 4 * index + offsets.lookup(37));
                // Example: lengths that divide to 5 and 3 store running sums 5 and 8, four bytes
                // apart.
                ValueConverter.write(total.toTicks() / 60000000L, getBuffer(), offset + 4 * index + offsets.lookup(38));
            }
        }
    }

    final byte[] getBuffer() {
        return buffer;
    }

    private void setBuffer(byte[] value) {
        buffer = value;
    }

    /**
     * Slots inside a record for keys 35 to 38: count at 2, starts at 8, lengths at 20 and sums at
     * 40.
     */
    private final static class OffsetTable extends FieldLayout {

        public OffsetTable() {
            addField(35, 2);
            addField(36, 8);
            addField(37, 20);
            addField(38, 40);
        }
    }
}
