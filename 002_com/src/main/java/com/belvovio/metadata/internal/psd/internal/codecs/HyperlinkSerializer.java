/*
 * Encodes a Hyperlink as a presence flag, then the rectangle and the address through the
 * registered codecs, then the link type, target id, target index and local flag. read takes the
 * fields back in that same order and picks a Hyperlink constructor from them. Any change to the
 * field order must be made in both methods.
 */
package com.belvovio.metadata.internal.psd.internal.codecs;

import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.Codec;
import com.belvovio.metadata.internal.c.a.psd.internal.serialization.CodecRegistry;
import com.belvovio.metadata.internal.imaging.core.psd.internal.pagemodel.Hyperlink;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamReader;
import com.belvovio.metadata.internal.c.a.psd.internal.streams.StreamWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.utils.TypeUtils;

public class HyperlinkSerializer implements Codec {

    @Override
    public final void write(Object value, StreamWriter writer) {
        writer.write(value != null);
        if (value == null) {
            return;
        }

        // The codecs are looked up from the registry on every call rather than cached.
        Codec rect = CodecRegistry.getCodec(TypeUtils.<RectangleF>typeOf(RectangleF.class));
        Codec text = CodecRegistry.getCodec(TypeUtils.<String>typeOf(String.class));

        Hyperlink link = (Hyperlink) value;
        // A copy of the rectangle is written, not the link's own instance.
        rect.write(link.getRectangle().copy(), writer);
        text.write(link.getAddress(), writer);
        writer.write(link.getLinkType());
        writer.write(link.getTargetId());
        writer.write(link.getTargetIndex());
        writer.write(link.isLocal());
    }

    @Override
    public final Object read(StreamReader reader) {
        if (!reader.readBool()) {
            return null;
        }

        Codec rect = CodecRegistry.getCodec(TypeUtils.<RectangleF>typeOf(RectangleF.class));
        Codec text = CodecRegistry.getCodec(TypeUtils.<String>typeOf(String.class));

        RectangleF rectangle = TypeUtils.<RectangleF>cast(rect.read(reader), RectangleF.class);
        String address = (String) text.read(reader);
        // Going by the write order, type is the link type, name is the target id and key is the
        // target index.
        int type = reader.readInt();
        int name = reader.readInt();
        int key = reader.readInt();
        boolean flag = reader.readBool();
        // Type 0 links to an address; otherwise the link points to a numbered target
        if (type == 0) {
            // The local flag prefixes "#": a local link with address "top" is built with "#top".
            if (flag) {
                address = StringFormatter.concat(new String[]{"#", address});
            }

            return new Hyperlink(rectangle.copy(), address);
        } else {
            // A target index of -1 falls back to the target id. With type 1 and id 4, index -1
            // builds Hyperlink(rect, 4), while index 2 builds Hyperlink(rect, 2).
            if (key == -1) {
                return new Hyperlink(rectangle.copy(), name);
            } else {
                return new Hyperlink(rectangle.copy(), key);
            }
        }
    }

}
