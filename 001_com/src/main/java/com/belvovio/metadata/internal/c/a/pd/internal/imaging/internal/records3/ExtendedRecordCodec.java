/*
 * Serializes an ExtendedRecord as a fixed sequence of five unsigned shorts and two short points,
 * followed by a DIB handled by WmfDibHelper. Read and write visit these fields in the same order.
 * Any reordering must therefore be made on both sides, or the stream falls out of step. On read,
 * the first unsigned short is also passed to WmfDibHelper.readDibRecord together with the
 * context's record size. On write, only the DIB and the writer are passed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records3;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmf2.PsdWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ExtendedRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.ImagingObject;
import com.belvovio.metadata.internal.c.a.pd.internal.wmfobjects.MetafileContext;

public class ExtendedRecordCodec extends DxfTableCollection {
    @Override
    public void read(ImagingObject imagingObject, BinaryReader binaryReader, MetafileContext metafileContext) {
        ExtendedRecord record = ValueConverter.tryCast(imagingObject, ExtendedRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't read object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        record.setDibParameter(binaryReader.readUnsignedShort());
        record.setSecondParameter(binaryReader.readUnsignedShort());
        record.setThirdParameter(binaryReader.readUnsignedShort());
        // The first point sits between the third and fourth parameters, and the second point
        // follows the fifth; write uses the same positions.
        record.setFirstPoint(binaryReader.readPointShort().Clone());
        record.setFourthParameter(binaryReader.readUnsignedShort());
        record.setFifthParameter(binaryReader.readUnsignedShort());
        record.setSecondPoint(binaryReader.readPointShort().Clone());
        // This runs after every fixed field, so the reader is positioned at the DIB data when the
        // helper starts, and it receives the stored first parameter and the context's record size.
        WmfDibHelper.readDibRecord(record.getDib(), binaryReader, record.getDibParameter(), metafileContext.getRecordSize());
    }

    @Override
    public void write(ImagingObject imagingObject, PsdWriter psdWriter) {
        ExtendedRecord record = ValueConverter.tryCast(imagingObject, ExtendedRecord.class);
        if (record == null) {
            throw new ArgumentException(StringHelper.concatAll(new String[] { ObjectUtils.getType(this).getName(), " don't write object ", ObjectUtils.getType(imagingObject).getName() }));
        }
        // Order mirrors read exactly: three parameters, first point, two parameters, second point,
        // then the DIB.
        psdWriter.writeUShort(record.getDibParameter());
        psdWriter.writeUShort(record.getSecondParameter());
        psdWriter.writeUShort(record.getThirdParameter());
        psdWriter.writeShortArray(record.getFirstPoint().Clone());
        psdWriter.writeUShort(record.getFourthParameter());
        psdWriter.writeUShort(record.getFifthParameter());
        psdWriter.writeShortArray(record.getSecondPoint().Clone());
        // Unlike the read side, no parameter or record size is passed; the DIB object and the
        // writer are the only inputs.
        WmfDibHelper.writeDibRecord(record.getDib(), psdWriter);
    }
}
