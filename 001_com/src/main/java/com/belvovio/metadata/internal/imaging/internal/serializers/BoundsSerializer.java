/*
 * Writes a Bounds as a presence flag followed by its x, y, width, height and index, and reads them
 * back in the same order into a new Bounds.
 */
package com.belvovio.metadata.internal.imaging.internal.serializers;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing.Bounds;

public class BoundsSerializer implements Serializer {
    @Override
    public final void serialize(Object value, BinaryWriter writer) {
        writer.writeBoolean(value != null);
        if (value == null) {
            return;
        }
        // When the flag is true, exactly five fields follow: four floats, then the int32 index.
        // Deserialize must read them in this order, or every later value in the stream shifts.
        Bounds bounds = (Bounds) value;
        writer.writeSingle(bounds.getX());
        writer.writeSingle(bounds.getY());
        writer.writeSingle(bounds.getWidth());
        writer.writeSingle(bounds.getHeight());
        writer.writeInt32(bounds.getIndex());
    }

    @Override
    public final Object deserialize(BinaryReader reader) {
        if (reader.readBoolean() == false) {
            return null;
        }
        final float x = reader.readSingle();
        final float y = reader.readSingle();
        final float width = reader.readSingle();
        final float height = reader.readSingle();
        final int index = reader.readInt32();
        // Every field is read before the object is built, so a failing read never returns a partly
        // filled Bounds.
        Bounds bounds = new Bounds();
        bounds.setX(x);
        bounds.setY(y);
        bounds.setWidth(width);
        bounds.setHeight(height);
        bounds.setIndex(index);
        return bounds;
    }
}
