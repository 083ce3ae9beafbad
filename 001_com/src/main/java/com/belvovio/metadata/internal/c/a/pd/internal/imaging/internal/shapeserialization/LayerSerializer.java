/*
 * Writes and reads an ItemDictionary as a presence flag, its int id and its bounds rectangle, with
 * the rectangle encoded by ObjectSerializer. The read order mirrors the write order.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapeserialization;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support3.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serializers.Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.types.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.shapes.ItemDictionary;

public class LayerSerializer implements Serializer {
    @Override
    public final void serialize(Object input, BinaryWriter output) {
        output.writeBoolean(input != null);
        if (input == null) return;
        ItemDictionary layer = (ItemDictionary) input;
        output.writeInt(layer.getId());
        ObjectSerializer.serialize(layer.getBounds().Clone(), TypeCast.getTypeDescriptor(Rectangle2.class),
                output);
    }

    @Override
    public final Object deserialize(BinaryReader input) {
        if (!input.readBoolean()) return null;
        int id = input.readInt();
        // The bounds come back typed as Rectangle2 through requireNotNull. They are then passed to
        // the constructor together with the id, instead of being set through setters as the other
        // serializers here do.
        Rectangle2 bounds = TypeCast.requireNotNull(ObjectSerializer.deserialize(TypeCast.getTypeDescriptor(Rectangle2.class),
                input), Rectangle2.class).Clone();
        return new ItemDictionary(id, bounds.Clone());
    }
}
