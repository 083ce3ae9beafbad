/*
 * Turns the font held in a FontContext into one packed byte array, or returns null when the GLYF
 * or LOCA table is absent. serialize passes each table outside the ignored set through its
 * TableWriter into a StrikeTableBuilder. It then adds the head record and rebuilt GLYF, HDMX and
 * POST data, with the glyph bytes coming from a GlyphEncoder that also yields two further blocks.
 * packSegments compresses the builder output and those two blocks with LzEncoder and joins them
 * behind a ten-byte header of one leading byte and three 24-bit fields.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fontwriter;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.s.internal.font.FontContext;
import com.belvovio.metadata.internal.c.a.s.internal.digest.TableTag;
import com.belvovio.metadata.internal.c.a.s.internal.hdmx.HdmxTable;
import com.belvovio.metadata.internal.c.a.s.internal.lang.TypeCheck;
import com.belvovio.metadata.internal.c.a.s.internal.tables.HeadTable;
import com.belvovio.metadata.internal.c.a.s.internal.tables.PostTable;
import com.belvovio.metadata.internal.c.a.s.internal.writer.TableWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.SystemArray;

import java.util.Iterator;

public class AltNameBuilder {

    // Tables that are not copied unchanged
    private static ItemList<Integer> createIgnoredTags() {
        ItemList<Integer> tags = new ItemList<>();
        tags.addItem(TableTag.EXCLUDED);
        tags.addItem(TableTag.GLYF);
        tags.addItem(TableTag.HDMX);
        tags.addItem(TableTag.LOCA);
        tags.addItem(TableTag.POST);
        tags.addItem(TableTag.HEAD);
        return tags;
    }
    /**
     * Tags the generic copy loop in serialize skips; all but EXCLUDED are added again afterwards
     * by their own code.
     */
    private final static ItemList<Integer> ignoredTags = createIgnoredTags();
    public final byte[] serialize(FontContext fontContext) {
        if (fontContext.getTable(TableTag.GLYF) != null && fontContext.getTable(TableTag.LOCA) != null) {
             StrikeTableBuilder builder = new StrikeTableBuilder();

            Iterator iterator = fontContext.getTables().iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair2 tableEntry = (KeyValuePair2) iterator.next();
                    int tag = (Integer) tableEntry.getKey();
                    if (ignoredTags.containsItem(tag)) {
                        continue;
                    }

                    TableWriter tableWriter = (TableWriter) tableEntry.getValue();
                    byte[] tableData = tableWriter.toByteArray();
                    builder.addStrike(tag,tableData);
                }
            } finally {
                // The iterator is disposed even when a table writer throws, but only if it
                // implements Disposable.
                if (TypeCheck.isInstance(iterator, Disposable.class)) {
                    ((Disposable)iterator).dispose();
                }
            }
            HeadTable headTable = (HeadTable) fontContext.getTable(TableTag.HEAD);
            // HEAD is in the ignored set, so its content reaches the output only through this copy
            // into the builder's own head record.
            builder.getHead().copyFrom(headTable);

            // подменяем записи (s)
            GlyphEncoder glyphEncoder = new GlyphEncoder();
            glyphEncoder.encode(fontContext);
            builder.addStrikeBytes(TableTag.GLYF, glyphEncoder.getGlyphBytes());

            // LOCA is registered with no data of its own; nothing from the context's LOCA table is
            // passed on.
            builder.addStrike(TableTag.LOCA, null);

            HdmxTable hd = (HdmxTable) fontContext.getTable(TableTag.HDMX);
            if (hd != null) {
                BitStream bitStream = new BitStream();
                bitStream.write(hd);
                builder.addStrikeBytes(TableTag.HDMX, bitStream.toBytes());
            }

            PostTable post = (PostTable) fontContext.getTable(TableTag.POST);
            if (post != null) {
                BitmapDataBuilder tableBuilder = new BitmapDataBuilder();
                builder.addStrike(TableTag.POST, tableBuilder.build(fontContext));
            }

            // The three segments are the builder output and the encoder's two blocks, in that
            // order, so GlyphEncoder.encode must already have run.
            return packSegments(builder.toBytes(),
                glyphEncoder.getSecondBlock(),
                glyphEncoder.getThirdBlock());
        } else {
            return null;
        }
    }

    /**
     * Stores the low 24 bits of val big-endian at data[i..i+2]; higher bits are dropped, so
     * lengths and offsets must stay below 16777216.
     */
    private static void writeUInt24(byte[] data, int val, int i) {
        data[i] = (byte) ((val >> 16) & 255);
        data[i + 1] = (byte) ((val >> 8) & 255);
        data[i + 2] = (byte) (val & 255);
    }
    private static byte[] packSegments(byte[] v1, byte[] v2, byte[] m) {
        // Computed from the uncompressed sizes, before compression: the 7168-byte prefix plus the
        // largest input, e.g. 7168 + 5000 for inputs of 5000, 1200 and 300 bytes.
        int decodedLength = LzEncoder.getPrefixSize() + MathHelper.max(v1.length, MathHelper.max(v2.length, m.length));

        v1 = LzEncoder.compress(v1);
        v2 = LzEncoder.compress(v2);
        m = LzEncoder.compress(m);

        int i = 1 /* header */ + 9 /* length */ + v1.length + v2.length + m.length;
        byte[] data = new byte[i];

        data[0] = 3;
        writeUInt24(data, decodedLength, 1);

        // The first segment always starts right after the header at 10, so only the other two
        // offsets are stored. With compressed sizes 100, 50 and 20 the array is 180 bytes and the
        // stored offsets are 110 and 160.
        int v1Offset = 9 + 1;
        int v2Offset = v1Offset + v1.length;
        int mOffset = v2Offset + v2.length;
        writeUInt24(data, v2Offset, 4);
        writeUInt24(data, mOffset, 7);

        SystemArray.copy(SystemArray.wrap(v1), 0, SystemArray.wrap(data), v1Offset, v1.length);
        SystemArray.copy(SystemArray.wrap(v2), 0, SystemArray.wrap(data), v2Offset, v2.length);
        SystemArray.copy(SystemArray.wrap(m), 0, SystemArray.wrap(data), mOffset, m.length);

        return data;
    }
}
