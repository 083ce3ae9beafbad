/*
 * Steps back one byte, stores a position value and reads a counted list, drawing a ColorStop with
 * only a code and name for each entry. Every entry skips 4 bytes, discards a 32-bit value, reads a
 * 16-bit code, skips 2, reads a length-prefixed string and skips 1.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class NameRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        DataStream stream = context.getSourceStream();
        // seek origin 1 is the current position
        stream.seek(-1L, 1);

        BinaryReader reader = context.getSource();
        setPosition(reader.readInt32() + 8L);
        // A zero or negative count reads no entries.
        int count = reader.readInt32();

        for (int i = 0; i < count; i++) {
            stream.seek(4L, 1);
            reader.readInt32();

            short code = reader.readInt16();
            stream.seek(2L, 1);

            String name = reader.readString(reader.readInt32());
            stream.seek(1L, 1);

            ColorStop color = new ColorStop();
            color.setCode(code);
            color.setName(name);

            context.getRenderer().draw(color);
        }
    }
}
