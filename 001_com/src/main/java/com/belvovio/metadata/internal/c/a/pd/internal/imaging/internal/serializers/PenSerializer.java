/*
 * Writes and reads a ListRecord pen as a fixed sequence: presence flag, width, start, end and dash
 * caps, line join, two custom caps, miter limit, alignment, transform, pen type, brush, dash
 * style, dash offset, dash pattern and compound array. The custom caps, the transform and the
 * float arrays each go through the serializer SerializerFactory returns for their type. The brush
 * goes through ObjectSerializer so that its runtime type can be recorded. Reading collects every
 * field first and then builds the pen from brush and width, applying the rest through setters, so
 * any change to the field order must be made in both methods.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.SerializerFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Brush;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.BoundsRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.ListRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.keepSpacing;

public class PenSerializer implements Serializer {
    @Override
    public final void write(Object value, BinaryWriter writer) {
        boolean isNull = (value == null);
        writer.write(!isNull);
        if (isNull) {
            return;
        }

        ListRecord sourceObject = (ListRecord) value;
        writer.write(sourceObject.getWidth());
        writer.write(sourceObject.getStartCap());
        writer.write(sourceObject.getEndCap());
        writer.write(sourceObject.getDashCap());
        writer.write(sourceObject.getLineJoin());

        // One keepSpacing serializer writes both custom caps, each preceded by its own presence
        // flag, so a pen without a custom cap stores only that flag.
        Serializer capSerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(keepSpacing.class));
        capSerializer.write(sourceObject.getCustomStartCap(), writer);
        capSerializer.write(sourceObject.getCustomEndCap(), writer);

        writer.write(sourceObject.getMiterLimit());
        writer.write(sourceObject.getAlignment());
        // The transform is written by the BoundsRecord serializer, and read later hands its result
        // to setTransform only when it is not null.
        SerializerFactory.forType(ValueConverter.getTypeDescriptor(BoundsRecord.class))
                .write(sourceObject.getTransform(), writer);

        writer.write(sourceObject.getPenType());
        // Going through ObjectSerializer records a type name when the brush's runtime type differs
        // from Brush, which lets read recreate the same subclass.
        ObjectSerializer.serialize(sourceObject.getBrush(),
				ValueConverter.getTypeDescriptor(Brush.class), writer);

        writer.write(sourceObject.getDashStyle());
        writer.write(sourceObject.getDashOffset());

        Serializer arraySerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(float[].class));
        arraySerializer.write(sourceObject.getDashPattern(), writer);
        arraySerializer.write(sourceObject.getCompoundArray(), writer);
    }

    @Override
    public final Object read(BinaryReader reader) {
        if (!reader.readBoolean()) {
            return null;
        }

        float width = reader.readFloat();
        int startCap = reader.readInt();
        int endCap = reader.readInt();
        int dashCap = reader.readInt();
        int lineJoin = reader.readInt();

        Serializer capSerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(keepSpacing.class));
        keepSpacing customStartCap = (keepSpacing) capSerializer.read(reader);
        keepSpacing customEndCap = (keepSpacing) capSerializer.read(reader);

        float miterLimit = reader.readFloat();
        int alignment = reader.readInt();
        BoundsRecord boundsRecord = (BoundsRecord) SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(BoundsRecord.class)).read(reader);
        // The pen type is skipped; it is not restored.
        reader.readInt();

        // The brush data follows the discarded pen type directly, so that int must be consumed
        // first.
        Brush brush = (Brush) ObjectSerializer.deserialize(
				ValueConverter.getTypeDescriptor(Brush.class), reader);
        int dashStyle = reader.readInt();
        float dashOffset = reader.readFloat();

        Serializer floatArraySerializer = SerializerFactory.forType(
				ValueConverter.getTypeDescriptor(float[].class));
        float[] dashPattern = ValueConverter.toTypedObject(
				floatArraySerializer.read(reader), float[].class);
        float[] compoundArray = ValueConverter.toTypedObject(
				floatArraySerializer.read(reader), float[].class);

        // Construction waits until every field is read, because the constructor needs the brush
        // and the width, which sit at different points in the stream.
        ListRecord pen = new ListRecord(brush, width);
        pen.setStartCap(startCap);
        pen.setEndCap(endCap);
        pen.setDashCap(dashCap);
        pen.setLineJoin(lineJoin);
        pen.setCustomStartCap(customStartCap);
        pen.setCustomEndCap(customEndCap);
        pen.setMiterLimit(miterLimit);
        pen.setAlignment(alignment);
        pen.setDashStyle(dashStyle);
        pen.setDashOffset(dashOffset);
        // The compound array is set even when null, whereas the transform and dash pattern below
        // are applied only when present, and otherwise stay as the new pen has them.
        pen.setCompoundArray(compoundArray);
        if (boundsRecord != null) {
            pen.setTransform(boundsRecord);
        }

        if (dashPattern != null) {
            pen.setDashPattern(dashPattern);
        }

        return pen;
    }
}
