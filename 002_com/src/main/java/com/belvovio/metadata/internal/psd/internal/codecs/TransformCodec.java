/*
 * Serializes a Pen to a stream and rebuilds it: a presence flag, then the Pen's scalar settings,
 * its BrushRecord, its dash settings, two float arrays and an alignment value. Most scalars are
 * written straight to the writer. The brush record is delegated to RecordUtil, and the two float
 * arrays go through the registered float[] codec. read consumes the fields in the same order and
 * builds the Pen from its brush record and width before applying the rest through setters.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.imaging.formats.psd.internal.records.RecordUtil;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamReader;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.io.StreamWriter;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.imaging.formats.psd.internal.serialization.CodecRegistry;

public class TransformCodec implements Codec
{
    @Override
    public final void write(Object value, StreamWriter writer)
    {
        // A false flag alone encodes null, and read returns null without consuming anything more.
        writer.writeBoolean(value != null);

        if (value == null)
            return;


        Codec floatsCodec = CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));

        Pen pen = (Pen)value;

        // These six values are written with no per-field markers, so read must take them back in
        // this exact order: int, float, float, int, int, int.
        writer.writeInt(pen.getCapType());
        writer.writeFloat(pen.getWidth());
        writer.writeFloat(pen.getMiterLimit());
        writer.writeInt(pen.getJoinType());
        writer.writeInt(pen.getStartCap());
        writer.writeInt(pen.getEndCap());

        // The brush record is delegated to RecordUtil with its type token, and read passes the
        // same token so the same record type is decoded.
        RecordUtil.write(pen.getBrushRecord(), com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.BrushRecord.class), writer);

        writer.writeFloat(pen.getDashOffset());
        writer.writeFloat(pen.getDashLength());
        writer.writeInt(pen.getDashFlags());

        // The same float[] codec handles both arrays, so only their order tells dashes from
        // pattern.
        floatsCodec.write(pen.getDashes(), writer);
        floatsCodec.write(pen.getPattern(), writer);

        writer.writeInt(pen.getAlignment());
    }

    @Override
    public final Object read(StreamReader reader)
    {
        // Mirrors write. A false flag means null, and nothing else is read for this value.
        if (!reader.readBoolean())
        {
            return null;
        }

        Codec floatsCodec = CodecRegistry.get(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(float[].class));

        int capType = reader.readInt();
        float width = reader.readFloat();
        float miterLimit = reader.readFloat();
        int joinType = reader.readInt();
        int startCap = reader.readInt();
        int endCap = reader.readInt();

        BrushRecord brushRecord = (BrushRecord)RecordUtil.read(com.belvovio.metadata.internal.imaging.formats.psd.internal.utils.TypeUtils.typeOf(com.belvovio.metadata.internal.imaging.formats.psd.internal.drawing.BrushRecord.class), reader);

        float dashOffset = reader.readFloat();
        float dashLength = reader.readFloat();
        int dashFlags = reader.readInt();

        float[] dashes = TypeUtils.cast(floatsCodec.read(reader), float[].class);
        float[] pattern = TypeUtils.cast(floatsCodec.read(reader), float[].class);
        int alignment = reader.readInt();


        // Width and brush record are constructor arguments. Every other field is applied through
        // setters, and because all values are already in locals, their order here does not need to
        // follow the stream order.
        Pen pen = new Pen(brushRecord, width);

        pen.setCapType(capType);
        pen.setMiterLimit(miterLimit);
        pen.setJoinType(joinType);

        pen.setStartCap(startCap);
        pen.setEndCap(endCap);

        pen.setDashOffset(dashOffset);
        pen.setDashLength(dashLength);

        pen.setDashes(dashes);
        pen.setDashFlags(dashFlags);
        pen.setPattern(pattern);
        pen.setAlignment(alignment);


        return pen;
    }
}
