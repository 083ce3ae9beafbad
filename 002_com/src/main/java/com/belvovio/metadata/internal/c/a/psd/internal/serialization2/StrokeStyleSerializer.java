/*
 * Writes a Stroke2 as a presence flag, then its start and end AxisElement values through the
 * registry codec, then stroke join, base cap, base inset and width scale. Read consumes these
 * values in the same order and rebuilds the stroke.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.serialization2;

import com.belvovio.metadata.internal.thirdparty.imaging.psd.AxisElement;
import com.belvovio.metadata.internal.psd.core.Stroke2;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.thirdparty.imaging.psd.internal.types.TypeUtils;

public class StrokeStyleSerializer implements Codec {
    @Override
    public final void write(Object obj, StreamWriter writer) {
        writer.writeBoolean(obj != null);
        if (obj == null)
            return;

        Stroke2 item = (Stroke2)obj;
        // A single AxisElement codec lookup serves both axes.
        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(AxisElement.class));
        codec.write(item.getStartAxis(), writer);
        codec.write(item.getEndAxis(), writer);
        writer.writeInt(item.getStrokeJoin());
        writer.writeInt(item.getBaseCap());
        writer.writeFloat(item.getBaseInset());
        writer.writeFloat(item.getWidthScale());
    }

    @Override
    public final Object read(StreamReader reader) {
        boolean hasValue = reader.readBoolean();
        if (!hasValue)
            return null;

        Codec codec = CodecRegistry.getCodec(TypeUtils.typeOf(AxisElement.class));
        AxisElement startAxis = (AxisElement)codec.read(reader);
        AxisElement endAxis = (AxisElement)codec.read(reader);
        // Join comes before base cap, matching write. Both are plain ints, so swapping these two
        // reads would silently exchange their values rather than fail.
        int strokeJoin = reader.readInt();
        int baseCap = reader.readInt();
        float baseInset = reader.readFloat();
        float widthScale = reader.readFloat();

        // The axes, base cap and base inset go through the constructor; join and width scale are
        // applied afterwards by setters.
        Stroke2 item = new Stroke2(startAxis, endAxis, baseCap, baseInset);
        item.setStrokeJoin(strokeJoin);
        item.setWidthScale(widthScale);

        return item;
    }
}
