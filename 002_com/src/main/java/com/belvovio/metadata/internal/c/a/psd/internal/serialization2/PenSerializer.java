/*
 * Turns a Pen into a binary stream and back. Both methods start with a presence flag, then walk
 * the same fixed field order. Strokes, brush data and float arrays go to codecs from
 * CodecRegistry, and the brush base goes to RecordUtil. Read must consume exactly what write
 * produced, so any field added, removed or reordered in one method has to be mirrored in the
 * other, or every later value is misread.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.psd.core.BrushBase;
import com.belvovio.metadata.internal.psd.core.BrushData;
import com.belvovio.metadata.internal.psd.core.Pen;
import com.belvovio.metadata.internal.psd.core.Stroke2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.streaming.RecordUtil;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.types.TypeUtils;

public class PenSerializer implements Codec {
    @Override
    public final void write(Object obj, StreamWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        Pen item = (Pen)obj;

        // From here on, the call order is the wire format: width, start cap, end cap, dash cap,
        // line join, both strokes, miter limit, alignment, brush, pen type, brush base, dash
        // style, dash offset, dash pattern, then compound array.
        writer.writeFloat(item.getWidth());
        writer.writeInt(item.getStartCap());
        writer.writeInt(item.getEndCap());
        writer.writeInt(item.getDashCap());
        writer.writeInt(item.getLineJoin());
        // One codec lookup serves both strokes. The variable is then reassigned for the brush and
        // later for the two float arrays.
        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(Stroke2.class));
        codec.write(item.getStartStroke(), writer);
        codec.write(item.getEndStroke(), writer);
        writer.writeFloat(item.getMiterLimit());
        writer.writeInt(item.getAlignment());
        codec = CodecRegistry.getCodec(TypeUtils.typeOf(BrushData.class));
        codec.write(item.getBrush(), writer);
        // Read consumes this value but discards it, so it does not reach the rebuilt pen.
        writer.writeInt(item.getPenType());
        RecordUtil.write(item.getBrushBase(), TypeUtils.typeOf(BrushBase.class), writer);
        writer.writeInt(item.getDashStyle());
        writer.writeFloat(item.getDashOffset());
        codec = CodecRegistry.getCodec(TypeUtils.typeOf(float[].class));
        codec.write(item.getDashPattern(), writer);
        codec.write(item.getCompoundArray(), writer);
    }

    @Override
    public final Object read(StreamReader reader) {
        boolean hasValue = reader.readBoolean();
        if (!hasValue)
            return null;

        // Every value is first read into a local, because the Pen constructor needs the brush
        // base, which comes late in the stream.
        float width = reader.readFloat();
        int startCap = reader.readInt();
        int endCap = reader.readInt();
        int dashCap = reader.readInt();
        int lineJoin = reader.readInt();
        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(Stroke2.class));
        Stroke2 startStroke = (Stroke2)codec.read(reader);
        Stroke2 endStroke = (Stroke2)codec.read(reader);
        float miterLimit = reader.readFloat();
        int alignment = reader.readInt();
        codec = CodecRegistry.getCodec(TypeUtils.typeOf(BrushData.class));
        BrushData brush = (BrushData)codec.read(reader);
        // pen type; not restored
        reader.readInt();
        BrushBase brushBase = (BrushBase)RecordUtil.read(TypeUtils.typeOf(BrushBase.class), reader);
        int dashStyle = reader.readInt();
        float dashOffset = reader.readFloat();
        codec = CodecRegistry.getCodec(TypeUtils.typeOf(float[].class));
        float[] dashPattern = TypeUtils.cast(codec.read(reader), float[].class);
        float[] compoundArray = TypeUtils.cast(codec.read(reader), float[].class);

        // Only brushBase and width go through the constructor; each other restored field is
        // applied by a setter below.
        Pen item = new Pen(brushBase, width);
        item.setStartCap(startCap);
        item.setEndCap(endCap);
        item.setDashCap(dashCap);
        item.setLineJoin(lineJoin);
        item.setStartStroke(startStroke);
        item.setEndStroke(endStroke);
        item.setMiterLimit(miterLimit);
        item.setAlignment(alignment);
        item.setDashStyle(dashStyle);
        item.setDashOffset(dashOffset);
        item.setCompoundArray(compoundArray);
        // Brush and dash pattern are set only when non-null, so a null in the stream leaves the
        // value the new pen already holds. The compound array, by contrast, is set even when it is
        // null.
        if (brush != null)
            item.setBrush(brush);
        if (dashPattern != null)
            item.setDashPattern(dashPattern);
        return item;
    }
}
