/*
 * Writes and reads a commands object, whose only serialized content is its GraphicsPath, behind
 * the usual presence flag. ShapeSerializer hands a commands owner to ObjectSerializer with the
 * commands descriptor, and SerializerRegistry maps that class to this serializer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.commands;

public class ReferenceSerializer implements Serializer {
    @Override
    public final void serialize(Object input, BinaryWriter output) {
        output.writeBoolean(input != null);
        if (input == null) return;
        commands reference = (commands) input;
        ObjectSerializer.serialize(reference.getPath(), TypeCast.getTypeDescriptor(GraphicsPath.class),
                output);
    }

    @Override
    public final Object deserialize(BinaryReader input) {
        if (!input.readBoolean()) return null;
        // Unlike the rectangle fields in the other serializers, the path is not passed through
        // requireNotNull. Whatever ObjectSerializer returns is stored on the new object as it is.
        GraphicsPath path = (GraphicsPath) ObjectSerializer.deserialize(TypeCast.getTypeDescriptor(
                GraphicsPath.class), input);
        commands reference = new commands();
        reference.setPath(path);
        return reference;
    }
}
