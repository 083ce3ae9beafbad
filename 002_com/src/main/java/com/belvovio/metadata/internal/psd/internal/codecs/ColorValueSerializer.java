/*
 * Encodes a GradientStop as a presence flag, its name string, its location float and two ints.
 * Decoding passes the same four values, in write order, to the shared ColorFactory instance.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.binary.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.colors.ColorFactory;
import com.belvovio.metadata.internal.c.a.psd.internal.codec.Codec;

public class ColorValueSerializer implements Codec {
    @Override
    public final void write(Object obj, StreamWriter stream) {
        // Null writes only a false flag, which read turns back into null.
        stream.writeBoolean(obj != null);
        if (obj == null) { return; }
        GradientStop value = (GradientStop) obj;
        stream.writeString(value.getName());
        stream.writeFloat(value.getLocation());
        stream.writeInt(value.getStyle());
        stream.writeInt(value.getUnit());
    }

    @Override
    public final Object read(StreamReader stream) {
        if (!stream.readBoolean()) { return null; }
        String name = stream.readString();
        float location = stream.readFloat();
        // The first int read is the style written above and the second is the unit; they reach the
        // factory as its third and fourth arguments.
        int r = stream.readInt();
        int g = stream.readInt();
        return ColorFactory.getInstance().create(name, location, r, g);
    }
}
