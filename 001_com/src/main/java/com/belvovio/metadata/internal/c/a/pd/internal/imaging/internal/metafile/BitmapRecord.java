/*
 * Reads one bitmap record from the context's shared source stream: parse stores a position value,
 * readSignature checks two marker bytes, and for one marker readBitmap fills a BitmapInfo with
 * sizes, compression, an optional palette and pixel bytes, then draws it through the context
 * renderer. Every read and relative seek advances the same stream, so the step order must match
 * the byte layout.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.metafile;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colorconversion2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.multilayer.LayerContext;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BitmapInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class BitmapRecord extends Record {
    @Override
    public void parse(LayerContext context) {
        // seek origin 1 is the current position
        context.getSourceStream().seek(7L, 1);

        // Stores the 32-bit value just read plus 20, so a read value of 100 stores 120.
        setPosition(context.getSource().readInt32() + 20L);
        context.getSourceStream().seek(44, 1);

        readSignature(context);
    }

    private static void readSignature(LayerContext context) {
        BinaryReader reader = context.getSource();
        byte s1 = reader.readByte();
        byte s2 = reader.readByte();

        // Bytes are masked so they compare as unsigned; the first marker pair only consumes 12
        // more bytes and draws nothing, and an unknown pair reads nothing more.
        if ((s1 & 0xFF) == 0x42 && (s2 & 0xFF) == 0x4D) {
            reader.readUInt32();
            context.getSourceStream().seek(8L, 1);
        } else if ((s1 & 0xFF) == 0x52 && (s2 & 0xFF) == 0x49) {
            context.getSourceStream().seek(22L, 1);
            readBitmap(context);
        }
    }

    private static void readBitmap(LayerContext context) {
        BitmapInfo info = new BitmapInfo();
        BinaryReader reader = context.getSource();
        info.setHeaderSize(reader.readUInt32());

        DataStream stream = context.getSourceStream();
        stream.seek(4L, 1);
        info.setWidth(reader.readUInt32());
        info.setHeight(reader.readUInt32());

        stream.seek(4L, 1);
        info.setCompression(reader.readUInt32());
        info.setImageSize(reader.readUInt32());
        long dataSize = reader.readUInt32();
        stream.seek(32L, 1);

        // A palette follows only for header sizes below 24 with a compression other than 5 or 6,
        // compared as unsigned 32-bit values.
        if (((info.getHeaderSize() & 0xFFFFFFFFL) < 24L) && (((info.getCompression() & 0xFFFFFFFFL) != 5L) && ((info.getCompression() & 0xFFFFFFFFL) != 6L))) {
            stream.seek(2L, 1);
            int colors = reader.readUInt16();

            info.setPalette(new int[colors & 0xFFFF]);

            for (int i = 0; (i & 0xFFFF) < (colors & 0xFFFF); i++) {
                byte b = reader.readByte();
                byte g = reader.readByte();
                byte r = reader.readByte();

                // Packs the bytes read as blue, green, red into an opaque ARGB int: r=255, g=128,
                // b=0 gives 0xFFFF8000.
                info.getPalette()[i & 0xFFFF] = (int) ((0xFF000000L | ((r & 0xFF) << (16 & 0x1F)) | ((g & 0xFF) << (8 & 0x1F))) & 0xFFFFFFFFL | ((b & 0xFF) & 0xFFFFFFFFL));
            }
        }

        // A zero data size ends here without drawing, even if a palette was read.
        if ((dataSize & 0xFFFFFFFFL) == 0L) {
            return;
        }

        info.setPixelData(reader.readBytes((int) dataSize));
        context.getRenderer().draw(info);
    }
}
