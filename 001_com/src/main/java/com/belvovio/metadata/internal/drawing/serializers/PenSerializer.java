/*
 * Writes a pen as a flat little-endian record and rebuilds it on read. Scalar fields are written
 * directly. The two custom caps, the brush and the dash and compound arrays go to the serializers
 * registered for their types, and the color goes through the property codec. Read walks the same
 * sequence field by field, builds the pen from color and width, then applies the rest through
 * setters. Any change to the field order has to be made in both methods together.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.Brush;
import com.belvovio.metadata.internal.core.drawing.imaging.MetafileRecord;
import com.belvovio.metadata.internal.core.drawing.imaging.Pen;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader;
import com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry;
import com.belvovio.metadata.internal.core.drawing.imaging.CustomLineCap;

public class PenSerializer
        implements com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer {

        @Override
        public final void write(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianWriter writeFor) {
        // A null pen is a lone false flag, and read returns null when it sees it.
        writeFor.write(instance != null);
        if (instance == null) {
            return;
        }

            Pen pen = (Pen) instance;
        writeFor.write(pen.getWidth());
        writeFor.write(pen.getStartCap());
        writeFor.write(pen.getEndCap());
        writeFor.write(pen.getDashCap());
        writeFor.write(pen.getLineJoin());

        // The start custom cap is written before the end custom cap, which matches the two
        // consecutive reads in read.
        com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CustomLineCap.class)).write(pen.getStartCustomCap(), writeFor);
        com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CustomLineCap.class)).write(pen.getEndCustomCap(), writeFor);

        writeFor.write(pen.getMiterLimit());
        writeFor.write(pen.getAlignment());

        com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(Brush.class)).write(pen.getBrush(), writeFor);
        // This int keeps its slot in the layout even though read discards it, so dropping it here
        // means dropping the skip in read as well.
        writeFor.write(pen.getPenType());
        com.belvovio.metadata.internal.core.drawing.imaging.internal.streams.PropertyCodec.write(pen.getPenColor(), com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(com.belvovio.metadata.internal.core.drawing.imaging.MetafileRecord.class), writeFor);

        writeFor.write(pen.getDashStyle());
        writeFor.write(pen.getDashOffset());

        // One float-array serializer handles both arrays, with the dash pattern first and the
        // compound array second.
        com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer serializer = com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(float[].class));
        serializer.write(pen.getDashPattern(), writeFor);
        serializer.write(pen.getCompoundArray(), writeFor);
    }

    @Override
    public final Object read(LittleEndianReader readFrom) {
        if (!readFrom.readPresent()) {
            return null;
        }

            float width = readFrom.readFloat();
        int startCap = readFrom.readInt();
        int endCap = readFrom.readInt();
        int dashCap = readFrom.readInt();
        int lineJoin = readFrom.readInt();
        // The read sequence mirrors write exactly: width, four ints, two custom caps, miter limit,
        // alignment, brush, pen type, color, dash style, dash offset, pattern, compound.
        CustomLineCap startCustomCap = (CustomLineCap) SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CustomLineCap.class)).read(readFrom);
        CustomLineCap endCustomCap = (CustomLineCap) SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(CustomLineCap.class)).read(readFrom);

        float miterLimit = readFrom.readFloat();
        int alignment = readFrom.readInt();
        Brush brush = (Brush) SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(Brush.class)).read(readFrom);
        // The pen type is derived from the brush, so the stored value is skipped
        readFrom.readInt();

        MetafileRecord color = (MetafileRecord) com.belvovio.metadata.internal.core.drawing.imaging.internal.streams.PropertyCodec.read(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(com.belvovio.metadata.internal.core.drawing.imaging.MetafileRecord.class), readFrom);

        int dashStyle = readFrom.readInt();
        float dashOffset = readFrom.readFloat();

        com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer serializer = com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(float[].class));

        float[] pattern = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.castTo(serializer.read(readFrom), float[].class);
        float[] compound = com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.castTo(serializer.read(readFrom), float[].class);

        // The pen starts from the stored color and width, and every other field is applied
        // afterwards on top of what the constructor set.
        Pen pen = new Pen(color, width);

        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setDashCap(dashCap);
        pen.setLineJoin(lineJoin);
        pen.setStartCustomCap(startCustomCap);

        pen.setEndCustomCap(endCustomCap);
        pen.setMiterLimit(miterLimit);
        pen.setAlignment(alignment);
        pen.setDashStyle(dashStyle);
        pen.setDashOffset(dashOffset);
        // The compound array is set even when it is null, unlike the brush and dash pattern below.
        pen.setCompoundArray(compound);

        // A null brush or pattern skips its setter, so the pen keeps whatever the constructor gave
        // it instead.
        if (brush != null) {
            pen.setBrush(brush);
        }
        if (pattern != null) {
            pen.setDashPattern(pattern);
        }

        return pen;
    }
}
