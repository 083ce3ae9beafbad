/*
 * Converts a custom line cap to and from a little-endian binary record. The record holds a
 * presence flag, then the fill cap and stroke cap through the serializer registered for their
 * type, then stroke join, base cap, base inset and width scale. The record carries no field tags,
 * so read has to take the fields in exactly the order write puts them out.
 */
package com.belvovio.metadata.internal.drawing.serializers;

import com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianReader;
import com.belvovio.metadata.internal.core.drawing.imaging.CustomLineCap;
import com.belvovio.metadata.internal.core.drawing.imaging.BitOrFunction;

public class CustomLineCapSerializer
        implements com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer {

        @Override
        public final void write(Object instance, com.belvovio.metadata.internal.core.drawing.imaging.internal.binary.LittleEndianWriter writeFor) {
        // A null cap is written as one false flag and nothing else, and read returns null when it
        // sees that flag.
        writeFor.write(instance != null);
        if (instance == null) {
            return;
        }

            CustomLineCap cap = (CustomLineCap) instance;

            // One looked-up serializer writes both caps, fill cap first, so read has to take them
            // in the same order.
            com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer serializer = com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(
                    com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(BitOrFunction.class));
            serializer.write(cap.getFillCap(), writeFor);
            serializer.write(cap.getStrokeCap(), writeFor);

        writeFor.write(cap.getStrokeJoin());
        writeFor.write(cap.getBaseCap());
        writeFor.write(cap.getBaseInset());
        writeFor.write(cap.getWidthScale());
    }

    @Override
    public final Object read(LittleEndianReader readFrom) {
        if (!readFrom.readPresent()) {
            return null;
        }

            com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.Serializer serializer = com.belvovio.metadata.internal.core.drawing.imaging.internal.serialization.SerializerRegistry.get(
                    com.belvovio.metadata.internal.c.a.i.internal.qE.ColorMath.typeOf(BitOrFunction.class));
            BitOrFunction fillCap = (BitOrFunction) serializer.read(readFrom);
            BitOrFunction strokeCap = (BitOrFunction) serializer.read(readFrom);

        int strokeJoin = readFrom.readInt();
        int baseCap = readFrom.readInt();
        float baseInset = readFrom.readFloat();
        float widthScale = readFrom.readFloat();

        // The constructor takes only the two caps, the base cap and the inset. Stroke join and
        // width scale are read earlier to keep the stream order, but they can only be applied
        // through setters once the cap exists.
        CustomLineCap cap = new CustomLineCap(fillCap, strokeCap, baseCap, baseInset);
        cap.setStrokeJoin(strokeJoin);
        cap.setWidthScale(widthScale);

        return cap;
    }
}
