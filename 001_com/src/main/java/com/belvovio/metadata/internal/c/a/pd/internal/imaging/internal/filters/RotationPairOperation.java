/*
 * Uses the same layout as the rotation record with an int value in front: int, start angle, sweep
 * angle, then a data block in the codec chosen by a flag. Reading normalises the start angle into
 * degrees before storing it. Writing emits the stored fields in the same order, so the written
 * start angle is the normalised one.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.filters;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ReadOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.WriteOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.RecordHandler;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecA;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records2.AngleCodecB;
import com.belvovio.metadata.internal.c.a.pd.internal.model.BaseRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.RotationPairRecord;

public class RotationPairOperation extends RecordHandler {
    @Override
    public boolean readRecordFields(BaseRecord[] record, BinaryReader reader, ReadOptions options) {
        RotationPairRecord innerRecord = new RotationPairRecord(record[0]);
        // The int comes before both angles, and configure writes it first as well.
        innerRecord.setValue(reader.readInt());
        float angle = reader.readFloat();
        innerRecord.setSweepAngle(reader.readFloat());

        // The float remainder keeps the sign: -30 stays -30 here and becomes 330 on the next line,
        // while 720 becomes 0.
        angle = angle % 360;
        if (angle < 0) angle = 360 + angle;
        innerRecord.setStartAngle(angle);

        // The record's flag selects the codec of the data.
        if (innerRecord.usesCodecB())
            innerRecord.setData(AngleCodecB.read(reader));
        else
            innerRecord.setData(AngleCodecA.read(reader));

        record[0] = innerRecord;
        return true;
    }

    @Override
    public void configure(BaseRecord record, BinaryWriter binaryWriter, WriteOptions options) {
        RotationPairRecord value = ValueConverter.convert(record, RotationPairRecord.class);
        binaryWriter.writeInt(value.getValue());

        // The angles follow the int in the same order they were read, start before sweep.
        binaryWriter.writeFloat(value.getStartAngle());
        binaryWriter.writeFloat(value.getSweepAngle());

        // The record's flag selects the codec of the data.
        if (value.usesCodecB())
            AngleCodecB.write(value.getData(), binaryWriter);
        else
            AngleCodecA.write(value.getData(), binaryWriter);
    }
}
