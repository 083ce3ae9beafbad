/*
 * Parses a text-style block in three stages. First it reads key-to-value maps for shading,
 * patterns, font attributes, flag remaps and coordinate offsets. Next it skips sections it does
 * not use, then reads style records whose fields are keys into those maps. Each record becomes a
 * new TextStyle, filled from the maps and the shared font, shading and pattern tables, and added
 * to the text style table. Each count is capped by the bytes remaining, and a failure at version
 * 800 is retried once as version 801.
 */
package com.belvovio.metadata.internal.imaging.internal.text;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageBinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binaryio.ImageContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.FloatTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntIntDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.IntShortDictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.records.TableRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.FontRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Node2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.Pattern2;
import com.belvovio.metadata.internal.c.a.pd.internal.model.ShadingFill;
import com.belvovio.metadata.internal.c.a.pd.internal.model.TextStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;

public class ImageRecordReader extends RecordReader {


    @Override
    protected void readBody(ImageBinaryReader reader, ImageContext context, Node2 resourceItem, int size) {
        TextStyle boundsRect = ValueConverter.<TextStyle>tryCast(resourceItem, TextStyle.class);
        if (boundsRect == null) return;
        DataStream stream = reader.getStream();
        // Body start, kept so the version-800 fallback can rewind and parse again.
        long pos = stream.getPosition();
        int blockVersionNumber = reader.readInt32();
        // This first int is both a presence check and the number of style records read later.
        if (blockVersionNumber == 0) return;
        int shadingOffset = reader.readInt32();

        // A shading entry is a key, 4 skipped bytes and a shading table index (12 bytes), plus 48
        // extra bytes from version 1300, so 60. The count is capped at the remaining bytes divided
        // by this, e.g. 130 bytes left allow 2 entries.
        int sizeOfValue = 4 + 8 + (context.getVersion() >= 1300 ? 4 * 12 : 0);
        if (shadingOffset > reader.getRemaining() / sizeOfValue) shadingOffset = (int) (reader.getRemaining() / sizeOfValue);
        IntIntDictionary shades = new IntIntDictionary();
        for (int i = 0; i < shadingOffset; i++) {
            int fontId = reader.readInt32();
            // seek origin 1 skips relative to the current position
            stream.seek(4, 1);
            shades.add(fontId, reader.readInt32());
            if (context.getVersion() >= 1300) stream.seek(4 * 12, 1);
        }

        int patternOffset = reader.readInt32();
        if (patternOffset > reader.getRemaining() / 12) patternOffset = (int) (reader.getRemaining() / 12);
        IntIntDictionary patterns = new IntIntDictionary();
        for (int i = 0; i < patternOffset; i++) {
            int fontId = reader.readInt32();
            stream.seek(4, 1);
            patterns.add(fontId, reader.readInt32());
        }
        int fontFamilyOffset = reader.readInt32();
        int bytesPerSample = context.getBitsPerPixel() == 16 ? 2 : 4;
        // Estimated entry size, used only to cap the count, e.g. version 900 at 16 bits per pixel
        // gives 16 + 24 + 2 = 42 bytes.
        sizeOfValue = 16 + 2 * (context.getVersion() < 1000 ? 4 * 3 : 4 * 5) + bytesPerSample;
        if (fontFamilyOffset > reader.getRemaining() / sizeOfValue) fontFamilyOffset = (int) (reader.getRemaining() / sizeOfValue);

        IntIntDictionary fontMap = new IntIntDictionary();
        IntShortDictionary weightMap = new IntShortDictionary();
        FloatTable sizeMap = new FloatTable();
        for (int i = 0; i < fontFamilyOffset; i++) {
            int fontId = reader.readInt32();
            // The gap after the key is 12 bytes before version 1000, otherwise 20. The same
            // version split sets the trailing gap below to 12 or 16 bytes.
            if (context.getVersion() < 1000) stream.seek(3 * 4, 1);
            else stream.seek(5 * 4, 1);
            fontMap.add(fontId, reader.readInt16());
            weightMap.add(fontId, reader.readInt16());
            stream.seek(8, 1);
            if (context.getVersion() >= 1300) {
                int raw = reader.readInt32();
                // From version 1300, a 4-byte value of 42333 means the size follows as a
                // resolution value. Any other value is the size scaled by 254000, e.g. raw 508000
                // gives 2.0, followed by 4 skipped bytes.
                if (raw == 42333) {
                    sizeMap.add(fontId, reader.readResolution(context.getBitsPerPixel()));
                } else {
                    sizeMap.add(fontId, raw / 254000f);
                    stream.seek(4, 1);
                }
            } else {
                sizeMap.add(fontId, reader.readResolution(context.getBitsPerPixel()));
                stream.seek(4, 1);
            }
            if (context.getVersion() < 1000) stream.seek(3 * 4, 1);
            else stream.seek(4 * 4, 1);

        }
        // Remap entries are 12 bytes and map a style record's value5 key to font flags.
        int remapCount = reader.readInt32();
        if (remapCount > reader.getRemaining() / 12) remapCount = (int) (reader.getRemaining() / 12);
        IntIntDictionary remap = new IntIntDictionary();
        for (int i = 0; i < remapCount; i++) {
            int value = reader.readInt32();
            stream.seek(4, 1);
            remap.add(value, reader.readInt32());
        }

        int skipCount = reader.readInt32();
        stream.seek(52L * skipCount, 1);

        skipCount = reader.readInt32();
        stream.seek(152L * skipCount, 1);

        skipCount = reader.readInt32();
        stream.seek(784L * skipCount, 1);

        // Variable-length blocks are skipped, stopping early when fewer than 16 bytes remain. Each
        // block starts with 40 bytes. From 1300 it adds 4 more above 1300, then a flag selecting
        // 68 or 12 bytes. Earlier it adds 20 bytes, 8 more from 1000, then a flag that adds 8 when
        // nonzero, then 8.
        int skipBlockCount = reader.readInt32();
        for (int i = 0; i < skipBlockCount; i++) {
            if (reader.getRemaining() < 4 * 4) break;
            stream.seek(10 * 4, 1);
            if (context.getVersion() > 1300) stream.seek(4, 1);
            if (context.getVersion() >= 1300) {
                if (reader.readInt32() != 0) stream.seek(17 * 4, 1);
                else stream.seek(3 * 4, 1);
            } else {
                stream.seek(5 * 4, 1);
                if (context.getVersion() >= 1000) stream.seek(2 * 4, 1);
                if (reader.readInt32() != 0) stream.seek(2 * 4, 1);
                stream.seek(2 * 4, 1);
            }
        }

        int blockCount = reader.readInt32();
        // A coordinate entry is a key, 12 skipped bytes and three resolution values. The cap
        // estimate is 3 × 2 + 4 = 10 bytes at 16 bits per pixel, 16 otherwise.
        int sizeOfValue2 = 3 * (context.getBitsPerPixel() == 16 ? 2 : 4) + 4;
        if (blockCount > reader.getRemaining() / sizeOfValue2) blockCount = (int) (reader.getRemaining() / sizeOfValue2);

        FloatTable xCoords = new FloatTable();
        FloatTable yCoords = new FloatTable();
        FloatTable zCoords = new FloatTable();
        for (int i = 0; i < blockCount; i++) {
            int id = reader.readInt32();
            stream.seek(3 * 4, 1);
            putValue(xCoords, id, reader.readResolution(context.getBitsPerPixel()));
            putValue(yCoords, id, reader.readResolution(context.getBitsPerPixel()));
            putValue(zCoords, id, reader.readResolution(context.getBitsPerPixel()));
        }

        int commandCount = reader.readInt32();
        // Commands are 32 bytes each, 36 from version 1300, e.g. 10 commands at 1300 need 360
        // bytes. If the total exceeds the record size, the body ends before any style is added.
        long commandSize = 0x20 + (context.getVersion() >= 1300 ? 4 : 0);
        if (commandSize * commandCount > size) return;
        stream.seek(commandSize * commandCount, 1);

        int anchorCount = reader.readInt32();
        long bytesRemaining = reader.getRemaining();
        // Anchors are 28 bytes each. A negative count, or one that cannot fit in the remaining
        // bytes, ends parsing with nothing added.
        if (anchorCount < 0 || anchorCount > bytesRemaining / 28) return;
        stream.seek(28L * anchorCount, 1);
        try {
            int ignoreFlag = 0;
            // Above version 800, a second list of 12-byte anchors follows. ignoreFlag also gives
            // each record of block version 2 or more an extra field, value8.
            if (context.getVersion() > 800) {
                ignoreFlag = 1;
                anchorCount = reader.readInt32();
                bytesRemaining = reader.getRemaining();
                long requiredBytes = anchorCount * 12L;
                if (requiredBytes < 0 || bytesRemaining < requiredBytes) return;
                stream.seek(3 * 4L * anchorCount, 1);
            }
            Dictionary2<Integer, TableRecord> table = new Dictionary2<Integer, TableRecord>();

            for (int i = 0; i < blockVersionNumber; i++) {
                // A record needs at least 32 bytes to start, so the loop stops early on a
                // truncated body.
                if (reader.getRemaining() < 4 * 8) break;
                int blkVer = reader.readInt32();
                int styleId = reader.readInt32();

                TableRecord record = new TableRecord();
                record.setValue1(reader.readInt32());
                stream.seek(8, 1);

                // length-prefixed block; counted in 16-bit units from version 1200 on
                int len = reader.readInt32();
                if (context.getVersion() >= 1200) len *= 2;
                stream.seek(len, 1);
                record.setValue2(reader.readInt32());
                record.setValue3(reader.readInt32());
                // Block versions above 1 add value4 to value7, including the font key value4 and
                // remap key value5. Versions above 2 add value9 to value13, including the
                // coordinate key value11.
                if (blkVer > 1) {
                    record.setValue4(reader.readInt32());
                    record.setValue5(reader.readInt32());
                    record.setValue6(reader.readInt32());
                    record.setValue7(reader.readInt32());
                    if (ignoreFlag != 0) record.setValue8(reader.readInt32());
                }

                if (blkVer > 2) {
                    record.setValue9(reader.readInt32());
                    record.setValue10(reader.readInt32());
                    record.setValue11(reader.readInt32());
                    record.setValue12(reader.readInt32());
                    record.setValue13(reader.readInt32());
                }
                record.setValue14(styleId);
                table.set(styleId, record);
            }
            // A zero key means the field is absent, and every local-map lookup is guarded by
            // containsKey.
            for (Dictionary2.Entry<Integer, TableRecord> kvp : table) {
                TextStyle record = new TextStyle();
                TableRecord ent = kvp.getValue();
                int fontId = ent.getValue4();
                if (fontId != 0) {
                    if (fontMap.containsKey(fontId)) {
                        int id = fontMap.get(fontId);
                        if (context.getResources().getFontTable().containsKey(id)) {
                            FontRecord ent2 = (FontRecord) context.getResources().getFontTable().get(id);
                            record.setFontId(ent2.getFontId());
                            record.setFontFlags(ent2.getFontFlags());
                        }
                    }
                    if (weightMap.containsKey(fontId)) record.setFontWeight(weightMap.get(fontId));
                    if (sizeMap.containsKey(fontId)) record.setFontSize(sizeMap.getValue(fontId));
                }

                int fontFamily = ent.getValue5();
                // Runs after the font table lookup, so a remap entry overrides that entry's flags.
                if (fontFamily != 0 && remap.containsKey(fontFamily)) record.setFontFlags(remap.get(fontFamily));

                fontId = ent.getValue11();
                if (fontId != 0) {
                    if (xCoords.containsKey(fontId)) record.setOffsetX(xCoords.getValue(fontId));
                    if (yCoords.containsKey(fontId)) record.setOffsetY(yCoords.getValue(fontId));
                    if (zCoords.containsKey(fontId)) record.setOffsetZ(zCoords.getValue(fontId));
                }

                fontId = ent.getValue2();
                // Shading and pattern keys resolve in two steps: the record key goes through the
                // local map, and the result is an index into the shared table.
                if (fontId != 0 && shades.containsKey(fontId)) record.setShading((ShadingFill) context.getResources().getShadingTable().get(shades.get(fontId)));

                fontId = ent.getValue3();
                if (fontId != 0 && patterns.containsKey(fontId)) record.setPattern((Pattern2) context.getResources().getPatternTable().get(patterns.get(fontId)));

                fontId = ent.getValue1();
                if (fontId != 0) record.setFontFamily(fontId);
                record.setStyleCode(ent.getValue14());
                // The new style is stored under its own id; the style id is kept only as the style
                // code.
                context.getResources().getTextStyleTable().add(record.getId(), record);
            }

        } catch (RuntimeException ex) {
            // Only version 800 falls back: the version becomes 801, the stream rewinds to the body
            // start, and read is called again to take the above-800 layout. At 801 or any other
            // version the exception is rethrown, so there is at most one retry. Exceptions before
            // the try block are not caught here.
            if (context.getVersion() != 800) throw ex;
            context.setVersion(801);
            stream.seek(pos, 0);
            this.read(reader, context, boundsRect, size);
        }
    }

    /**
     * Uses setValue for a key already present and add otherwise, so a repeated key keeps the last
     * value read.
     */
    private static void putValue(FloatTable dictionary, int id, double value) {
        if (dictionary.containsKey(id)) dictionary.setValue(id, value);
        else dictionary.add(id, value);
    }
}
