/*
 * Reads a positioning value record whose valueFormat flags decide which fields are present. Each
 * set flag consumes one 16-bit value, read in flag order. The last four flags give offsets of
 * device tables, which are read afterward relative to baseOffset.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.shared.lib.internal.Exceptions.RecordException;
import com.belvovio.metadata.internal.core.shared.lib.internal.util.ColorMath;

class ValueRecord extends Resource {
    private int valueFormat;
    private long baseOffset;
    private boolean hasTrailer;

    private int xPlacement;

    private int yPlacement;
    private int xAdvance;
    private int yAdvance;
    private DeviceTable xPlaDevice = null;

    private DeviceTable yPlaDevice = null;
    private DeviceTable xAdvDevice = null;
    private DeviceTable yAdvDevice = null;

    /**
     * A valueFormat that ColorMath.asCount reports as 0 is rejected with RecordException.
     */
    ValueRecord(int valueFormat, long offset, long baseOffset, boolean hasTrailer) {
        super(offset);
        if (ColorMath.asCount(valueFormat, 8) == 0)
            throw new RecordException("ValueFormat passed for ValueRecord table must not be 0");

        this.valueFormat = valueFormat;
        this.baseOffset = baseOffset;
        this.hasTrailer = hasTrailer;
    }

    @Override
    void read(BigEndianReader reader) {
        // Seeks only when the reader is not already at this record, so records read back to back
        // need no extra seek.
        if (reader.getPosition() != ColorMath.asPosition(offset, 10))
            reader.seek(ColorMath.toOffset(offset, 10));

        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(1, 8)) != 0) {
            xPlacement = (int) reader.readUInt16();
        }
        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(2, 8)) != 0) {
            yPlacement = (int) (reader.readUInt16());
        }
        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(4, 8)) != 0) {
            xAdvance = (int) (reader.readUInt16());
        }
        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(8, 8)) != 0) {
            yAdvance = (int) (reader.readUInt16());
        }
        // Device offsets default to 0, which means the table is absent and no DeviceTable is
        // created.
        int xPlaDeviceOffset = 0;
        int yPlaDeviceOffset = 0;
        int xAdvDeviceOffset = 0;
        int yAdvDeviceOffset = 0;
        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(16, 8)) != 0) {
            xPlaDeviceOffset = ColorMath.asIndex((int) (reader.readUInt16()), 8);
        }

        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(32, 8)) != 0) {
            yPlaDeviceOffset = ColorMath.asIndex((int) (reader.readUInt16()), 8);
        }

        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(64, 8)) != 0) {
            xAdvDeviceOffset = ColorMath.asIndex((int) (reader.readUInt16()), 8);
        }

        if ((ColorMath.asIndex(valueFormat, 8) & ColorMath.asIndex(-128, 8)) != 0) {
            yAdvDeviceOffset = ColorMath.asIndex((int) (reader.readUInt16()), 8);
        }

        // The position after the fixed fields is saved only when hasTrailer is set, so the reader
        // can return there after the device tables move it. Otherwise the reader is left wherever
        // the last device table read ended.
        long oldPos = hasTrailer ? reader.getPosition() : 0;

        // After the fixed-length part of the value record is read, read the referenced device tables
        if (xPlaDeviceOffset != 0) {
            // Device table offsets are relative to baseOffset, not to this record's own offset.
            xPlaDevice = read(new DeviceTable(baseOffset + xPlaDeviceOffset), reader);
        }
        if (yPlaDeviceOffset != 0) {
            yPlaDevice = read(new DeviceTable(baseOffset + yPlaDeviceOffset), reader);
        }
        if (xAdvDeviceOffset != 0) {
            xAdvDevice = read(new DeviceTable(baseOffset + xAdvDeviceOffset), reader);
        }
        if (yAdvDeviceOffset != 0) {
            yAdvDevice = read(new DeviceTable(baseOffset + yAdvDeviceOffset), reader);
        }

        // A saved position of 0 is treated as nothing to restore.
        if (oldPos != 0) {
            reader.seek(oldPos);
        }
    }
}
