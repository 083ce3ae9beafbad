/*
 * Reads a list of font-like entries and draws each one as a ColorStop carrying code, name, size,
 * weight and flag. parse steps back one byte, stores a position value, then loops over the
 * entries, reading each in a fixed pattern of skips and fields.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.styles.ColorStop;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class FontNameRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        DataStream stream = context.getSourceStream();
        // seek origin 1 is the current position
        stream.seek(-1L, 1);

        BinaryReader reader = context.getSource();
        setPosition(reader.readInt32() + 8L);

        // The stored count includes one extra, so a stored 3 yields 2 entries, and a stored 0 or 1
        // reads none.
        int count = reader.readInt16() - 1;
        stream.seek(2L, 1);

        for (int i = 0; i < count; i++) {
            stream.seek(4L, 1);
            reader.readInt32();

            short code = reader.readInt16();
            stream.seek(2L, 1);

            String name = reader.readString(reader.readInt32());
            stream.seek(1L, 1);

            short size = reader.readInt16();
            stream.seek(3L, 1);

            byte[] bytes = reader.readBytes(11);
            // Weight is the fourth of the 11 bytes times 100, so 7 gives 700; the flag is set only
            // when the ninth byte equals 9.
            int weight = (bytes[3] & 0xFF) * 100;
            boolean italic = (bytes[8] & 0xFF) == 9;

            ColorStop color = new ColorStop();
            color.setCode(code);
            color.setName(name);
            color.setSize(size);
            color.setWeight(weight);
            color.setFlag(italic);

            context.getRenderer().draw(color);
        }
    }
}
