/*
 * Reads one lookup-based tag. After the fixed fields it takes five offsets, each relative to the
 * tag's start. For each nonzero offset it seeks there and reads B curves, a 12-value matrix, M
 * curves, a color lookup table or A curves into the ModuleMapper state. A zero offset means that
 * element is absent and is skipped.
 */
package com.belvovio.metadata.internal.core.imaging.common.internal.colorprofile;

import com.belvovio.metadata.internal.core.imaging.common.exceptions.ColorProfileException;
import com.belvovio.metadata.internal.convert.TypeConverter;

class Resolution extends ModuleMapper {
    @Override
    public void read(ProfileDataReader reader) {
        // start is the base that all five offsets are added to; because each part is reached by an
        // absolute seek, the order of the parts in the file does not matter.
        long start = reader.getPosition();
        this.signature = TypeConverter.toInt32(reader.readUInt32(), 10);
        this.validateSignature();
        this.reserved = reader.readUInt32();
        this.inputChannels = reader.readByte();
        this.outputChannels = reader.readByte();
        this.entryCount = reader.readUInt16();
        long[] offsets = reader.readUInt32Array(5);
        if (TypeConverter.toUInt32(Long.valueOf(offsets[0]), 10) != 0L) {
            reader.seek(start + TypeConverter.toInt64(offsets[0], 10));
            readCurves(this.getBCurves(), reader);
        }

        if (TypeConverter.toUInt32(Long.valueOf(offsets[1]), 10) != 0L) {
            reader.seek(start + TypeConverter.toInt64(offsets[1], 10));
            this.setMatrix(reader.readFixedArray(12));
        }

        if (TypeConverter.toUInt32(Long.valueOf(offsets[2]), 10) != 0L) {
            reader.seek(start + TypeConverter.toInt64(offsets[2], 10));
            readCurves(this.getMCurves(), reader);
        }

        if (TypeConverter.toUInt32(Long.valueOf(offsets[3]), 10) != 0L) {
            reader.seek(start + TypeConverter.toInt64(offsets[3], 10));
            // The lookup is created with zero for both arguments and then reads its own grid and
            // table from the stream.
            this.createLookup((byte)0, (byte)0).read(reader);
        }

        if (TypeConverter.toUInt32(Long.valueOf(offsets[4]), 10) != 0L) {
            reader.seek(start + TypeConverter.toInt64(offsets[4], 10));
            readCurves(this.getACurves(), reader);
        }

    }

    // Accepts only the 'mBA ' tag type.
    @Override
    protected void validateSignature() {
        if (this.signature != 1833058592) {
            throw new ConversionException();
        }
    }

    private static void readCurves(TableReader[] curves, ProfileDataReader reader) {
        // Curves are read back to back, one per array slot, each starting where the previous read
        // left the stream. The type is peeked and the stream rewound so that the chosen tag reads
        // its own type field. Any type other than the two accepted ones aborts with
        // ColorProfileException.
        for(byte index = 0; TypeConverter.toInt32(index, 6) < curves.length; index++) {
            long position = reader.getPosition();
            int tagType = TypeConverter.toInt32(reader.readUInt32(), 10);
            reader.seek(position);
            if (tagType != 1668641398 && tagType != 1885434465) {
                throw new ColorProfileException("Only CurveType and ParametricCurveType tags can be here");
            }

            curves[TypeConverter.toInt32(index, 6)] = (TableReader)ProfileTag.create(tagType);
            curves[TypeConverter.toInt32(index, 6)].read(reader);
        }

    }

    private int entryCount;
}
