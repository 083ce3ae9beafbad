/*
 * Reads text and per-character points into a ShapeSpec. When storing, it adds the style, transform
 * matrix and fill that are active in the object table. Only readTag reads data; read always throws
 * NotSupportedException2. Tag 1 gives text with points, and tag 2 gives text alone, replacing any
 * earlier text. The active values are taken at store time, so they reflect whatever the object
 * table holds then.
 */
package com.belvovio.metadata.internal.cmx.records;

import com.belvovio.metadata.internal.streams2.PointF;
import com.belvovio.metadata.internal.lib.drawing.imaging.fileformats.cmx.objectmodel.specs.ShapeSpec;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.c.a.i.internal.cmxrecord.RecordCodec;
import com.belvovio.metadata.internal.c.a.i.internal.cmxreadcontext.ReadContext;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.io.RecordReader;
import com.belvovio.metadata.internal.lib.drawing.imaging.internal.objects.ObjectTable;
import com.belvovio.metadata.internal.encoding.Encoding;

/**
 * Reads shape specifications: a UTF-16 string and one point per character.
 */
public class PolygonHandler implements RecordCodec<ShapeSpec> {

    @Override
    public final void read(ReadContext context, ShapeSpec value) {
        throw new NotSupportedException2();
    }

    @Override
    public final void readTag(ReadContext context, ShapeSpec value, byte id, int index) {
        RecordReader reader = context.getReader();
        Encoding encoding = Encoding.getUnicode();

        if (id == 1) {
            // The 16-bit count is masked to 0 to 65535 and counts characters of 2 bytes each. A
            // count of 4 reads 8 bytes of text, then 4 points of two floats each, which is 32
            // bytes.
            int length = reader.readUInt16() & 0xffff;
            value.setText(encoding.getString(reader.readBytes(length * 2)));

            PointF[] points = new PointF[length];
            // The array is attached before it is filled, and since the spec holds the same array,
            // the points the loop adds show up in it. A count of 0 gives empty text and an empty
            // array.
            value.setPoints(points);

            for (int i = 0; i < length; i++) {
                float x = reader.readFloat();
                float y = reader.readFloat();
                points[i] = new PointF(x, y);
            }
        } else if (id == 2)
            value.setText(encoding.getString(reader.readBytes((int) reader.readUInt32() * 2)));
    }

    @Override
    public final void store(ReadContext context, ShapeSpec value, int index) {
        ObjectTable objects = context.getObjects();
        value.setStyle(objects.getActiveStyle());
        value.setMatrix(objects.getActiveTransform().getMatrix());
        value.setFill(objects.getActiveFill().getFill());
        context.getOutput().addShape(value);
    }
}
