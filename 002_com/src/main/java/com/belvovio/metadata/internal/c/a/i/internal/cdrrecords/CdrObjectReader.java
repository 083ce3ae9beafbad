/*
 * Reads one record of counted style tables and turns each style record in it into a TextObject in
 * the document's styles. The tables come in a fixed order: fill, outline, font, alignment and
 * indent tables are each kept in a map keyed by ID, and other blocks are skipped by size. A
 * section of style records follows, where each record names table IDs. Once all records are read,
 * each one is resolved through the maps and the document's fonts, fills and outlines. Table counts
 * are clamped to what the remaining bytes can hold. A RuntimeException on version 800 data makes
 * the record be read again from its start as version 801.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrElement;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrFill;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrFont;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrOutline;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.TextObject;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrmodel.StyleRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrReadContext;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrReader;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.maps.ColorSubstitutor;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.maps.DoubleMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.maps.IndexedNameMap;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.maps.NumberMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.io.Stream2;

import java.util.Iterator;

public class CdrObjectReader extends RecordHandler {
    @Override
    protected void readRecord(CdrReader reader, CdrReadContext info, CdrElement obj, int lengthWithoutRIFFHeader) {
        // The record is only read when the element is a TextObject; otherwise the stream is left
        // where it is.
        TextObject shape = ObjectConverter.castTo(obj, TextObject.class);
        if (shape == null) {
            return;
        }

        // Every seek in this method but the retry's uses origin 1, relative to the current position
        Stream2 baseStream = reader.getStream();
        // Saved so the version-800 retry can seek back to the start of the record.
        long startPosition = baseStream.getPosition();

        // This count sets how many style records the final loop reads, and it is decremented
        // there; zero ends the method before any table is read.
        int fillCount = reader.readInt32();
        if (fillCount == 0) {
            return;
        }

        int gcount = reader.readInt32();
        // Bytes per fill entry, used only for the clamp: an ID, 4 skipped bytes and a value, plus
        // 48 skipped bytes from version 1300. With 120 bytes remaining at version 1300, fstep is
        // 60, so at most 2 entries are read.
        int fstep = 12 + (info.getVersion() >= 1300 ? 48 : 0);
        if (gcount > reader.getRemaining() / fstep) {
            gcount = (int) (reader.getRemaining() / fstep);
        }

        // Maps a fill ID used by style records to a key into the document's fills.
        ColorSubstitutor dict1 = new ColorSubstitutor();
        int recordID;
        for (int i = 0; i < gcount; i++) {
            recordID = reader.readInt32();
            baseStream.seek(4L, 1);
            int val = reader.readInt32();
            dict1.add(recordID, val);
            if (info.getVersion() >= 1300) {
                baseStream.seek(48L, 1);
            }
        }

        int oCount = reader.readInt32();
        int ostep = 12;
        if (oCount > reader.getRemaining() / ostep) {
            oCount = (int) (reader.getRemaining() / ostep);
        }

        // Maps an outline ID used by style records to a key into the document's outlines.
        ColorSubstitutor dict2 = new ColorSubstitutor();
        for (int i = 0; i < oCount; i++) {
            recordID = reader.readInt32();
            baseStream.seek(4L, 1);
            int val = reader.readInt32();
            dict2.add(recordID, val);
        }

        int sCount = reader.readInt32();
        // Estimated bytes per font entry. Precision 16 before version 1000 gives 16 + 2 + 24 = 42,
        // and precision 32 from version 1000 gives 16 + 4 + 40 = 60.
        int sstep = 16 + (info.getPrecision() == 16 ? 2 : 4) + 2 * (info.getVersion() < 1000 ? 12 : 20);
        if (sCount > reader.getRemaining() / sstep) {
            sCount = (int) (reader.getRemaining() / sstep);
        }

        // Keyed by font ID, dict4 holds a key into the document's fonts, szPitch an encoding and
        // szSort a font size.
        ColorSubstitutor dict4 = new ColorSubstitutor();
        NumberMap szPitch = new NumberMap();
        DoubleMap szSort = new DoubleMap();
        for (int i = 0; i < sCount; i++) {
            recordID = reader.readInt32();
            if (info.getVersion() < 1000) {
                baseStream.seek(12L, 1);
            } else {
                baseStream.seek(20L, 1);
            }

            dict4.add(recordID, reader.readInt16());
            szPitch.add(recordID, reader.readInt16());
            baseStream.seek(8L, 1);
            if (info.getVersion() >= 1300) {
                int u = reader.readInt32();
                // 42333 is a marker: the size follows as a coordinate value
                if (u == 42333) {
                    szSort.add(recordID, reader.readCoordinate(info.getPrecision()));
                } else {
                    // A plain integer size is scaled down, so 2540000 gives 10.0.
                    szSort.add(recordID, u / 254000.0F);
                    baseStream.seek(4L, 1);
                }
            } else {
                szSort.add(recordID, reader.readCoordinate(info.getPrecision()));
                baseStream.seek(4L, 1);
            }

            if (info.getVersion() < 1000) {
                baseStream.seek(8L, 1);
            } else {
                baseStream.seek(16L, 1);
            }
        }

        int aCount = reader.readInt32();
        int astep = 12;
        if (aCount > reader.getRemaining() / astep) {
            aCount = (int) (reader.getRemaining() / astep);
        }

        // Maps an alignment ID to the alignment value set on the TextObject.
        ColorSubstitutor dict3 = new ColorSubstitutor();

        int key;
        int u;
        for (int i = 0; i < aCount; i++) {
            key = reader.readInt32();
            baseStream.seek(4L, 1);
            u = reader.readInt32();
            dict3.add(key, u);
        }

        // Three counted blocks of fixed-size entries (52, 152 and 784 bytes) are skipped whole;
        // each count is read just before its seek.
        baseStream.seek(52L * reader.readInt32(), 1);
        baseStream.seek(152L * reader.readInt32(), 1);
        baseStream.seek(784L * reader.readInt32(), 1);

        // Each entry here has a version-dependent length and is only skipped. The loop also stops
        // when fewer than 16 bytes remain, even if entries are left.
        for (int shapeNum = reader.readInt32(); shapeNum > 0 && reader.getRemaining() >= 16L; --shapeNum) {
            baseStream.seek(40L, 1);
            if (info.getVersion() > 1300) {
                baseStream.seek(4L, 1);
            }

            if (info.getVersion() >= 1300) {
                u = reader.readInt32();
                if (u != 0) {
                    // Version 1400 with a flag of 17 skips 4 bytes fewer than the other non-zero
                    // cases.
                    if (info.getVersion() == 1400 && u == 17) {
                        baseStream.seek(64L, 1);
                    } else {
                        baseStream.seek(68L, 1);
                    }
                } else {
                    baseStream.seek(12L, 1);
                }
            } else {
                baseStream.seek(20L, 1);
                if (info.getVersion() >= 1000) {
                    baseStream.seek(8L, 1);
                }

                if (reader.readInt32() != 0) {
                    baseStream.seek(8L, 1);
                }

                baseStream.seek(8L, 1);
            }
        }

        int mCount = reader.readInt32();
        // Estimate of an ID plus three coordinates; the 12 bytes skipped per entry are not
        // counted.
        int mstep = 4 + 3 * (info.getPrecision() == 16 ? 2 : 4);
        if (mCount > reader.getRemaining() / mstep) {
            mCount = (int) (reader.getRemaining() / mstep);
        }

        // Indent tables keyed by indent ID, holding the first-line, left and right indents in that
        // order.
        DoubleMap matDic1 = new DoubleMap();
        DoubleMap matDic2 = new DoubleMap();
        DoubleMap matDic3 = new DoubleMap();

        int i;
        for (i = 0; i < mCount; i++) {
            key = reader.readInt32();
            baseStream.seek(12L, 1);
            // putOrUpdate lets a repeated ID keep the last value read.
            putOrUpdate(matDic1, key, reader.readCoordinate(info.getPrecision()));
            putOrUpdate(matDic2, key, reader.readCoordinate(info.getPrecision()));
            putOrUpdate(matDic3, key, reader.readCoordinate(info.getPrecision()));
        }

        key = reader.readInt32();
        long oStep = 32 + (info.getVersion() >= 1300 ? 4 : 0);
        // Entries are 32 bytes, or 36 from version 1300, so a count of 3 at version 1300 skips 108
        // bytes. A negative or oversized result stops the method before any style is read.
        long leverPosition = oStep * key;
        if (leverPosition >= 0L && leverPosition <= lengthWithoutRIFFHeader) {
            Stream2 stream = reader.getStream();
            stream.seek(leverPosition, 1);
            u = reader.readInt32();
            long readLength = reader.getRemaining();
            // The 28-byte entries are skipped only when they fit in the remaining bytes.
            if (u >= 0 && u <= readLength / 28L) {
                baseStream.seek(28L * u, 1);

                boolean hasColAdv;
                try {
                    hasColAdv = false;
                    // Versions above 800 carry a column table. The same flag makes each style
                    // record hold a column ID.
                    if (info.getVersion() > 800) {
                        hasColAdv = true;
                        int colAdvRecCount = reader.readInt32();
                        readLength = reader.getRemaining();
                        long dataLen = colAdvRecCount;
                        // The count is widened to long before the multiply, so a large count
                        // cannot wrap around; a negative count or one past the remaining bytes
                        // ends the method.
                        dataLen *= 12L;
                        if (dataLen < 0L || readLength < dataLen) {
                            return;
                        }

                        baseStream.seek(12L * colAdvRecCount, 1);
                    }

                    IndexedNameMap shapes = new IndexedNameMap();

                    // Style records are read until the declared count is used up or fewer than 32
                    // bytes remain, and are then resolved.
                    while (true) {
                        if (fillCount <= 0 || reader.getRemaining() < 32L) {
                            // Each stored record becomes a TextObject. An ID of 0 means unset, and
                            // an ID missing from its map leaves that property at its default.
                            Iterator mEnum = shapes.iterator();

                            while (mEnum.hasNext()) {
                                IndexedNameMap.Entry pair = (IndexedNameMap.Entry) mEnum.next();
                                TextObject textObject = new TextObject();
                                StyleRecord shape1 = (StyleRecord) pair.getValue();
                                int fillID = shape1.getFontId();
                                if (fillID != 0) {
                                    int x;
                                    // The font ID goes through dict4 to a font key, then to the
                                    // document's fonts for the name and encoding.
                                    if (dict4.containsKey(fillID)) {
                                        x = dict4.get(fillID);
                                        if (info.getDocument().getFonts().containsKey(x)) {
                                            CdrFont fillObj = (CdrFont) info.getDocument().getFonts().get(x);
                                            textObject.setFontName(fillObj.getName());
                                            textObject.setEncoding(fillObj.getEncoding());
                                        }
                                    }

                                    if (szPitch.containsKey(fillID)) {
                                        // This runs after the font lookup, so an encoding from the
                                        // font table replaces the font's own encoding.
                                        textObject.setEncoding(szPitch.get(fillID));
                                    }

                                    if (szSort.containsKey(fillID)) {
                                        textObject.setFontSize(szSort.get(fillID));
                                    }
                                }

                                fillID = shape1.getAlignId();
                                if (fillID != 0 && dict3.containsKey(fillID)) {
                                    textObject.setAlign(dict3.get(fillID));
                                }

                                fillID = shape1.getIndentId();
                                if (fillID != 0) {
                                    if (matDic1.containsKey(fillID)) {
                                        textObject.setFirstIndent(matDic1.get(fillID));
                                    }

                                    if (matDic2.containsKey(fillID)) {
                                        textObject.setLeftIndent(matDic2.get(fillID));
                                    }

                                    if (matDic3.containsKey(fillID)) {
                                        textObject.setRightIndent(matDic3.get(fillID));
                                    }
                                }

                                fillID = shape1.getFillId();
                                if (fillID != 0 && dict1.containsKey(fillID)) {
                                    // dict1 turns the fill ID into the key of the document fill
                                    // that is applied.
                                    textObject.setFill((CdrFill) info.getDocument().getFills().get(dict1.get(fillID)));
                                }

                                fillID = shape1.getOutlineId();
                                if (fillID != 0 && dict2.containsKey(fillID)) {
                                    textObject.setOutline((CdrOutline) info.getDocument().getOutlines().get(dict2.get(fillID)));
                                }

                                fillID = shape1.getParentId();
                                if (fillID != 0) {
                                    textObject.setParentId(fillID);
                                }

                                textObject.setId(shape1.getStyleId());
                                // Styles are added to the document keyed by the style ID read from
                                // the record.
                                info.getDocument().getStyles().add(textObject.getId(), textObject);
                            }

                            return;
                        }

                        int shapeIndex = reader.readInt32();
                        int shapeID = reader.readInt32();
                        StyleRecord styleRecord = new StyleRecord();
                        int shapeWidth = reader.readInt32();
                        // The third integer of the record is its parent style ID.
                        styleRecord.setParentId(shapeWidth);
                        baseStream.seek(8L, 1);
                        // Length of the name to skip; counted in two-byte units from version 1200
                        int sh = reader.readInt32();
                        if (info.getVersion() >= 1200) {
                            sh *= 2;
                        }

                        baseStream.seek(sh, 1);
                        styleRecord.setFillId(reader.readInt32());
                        styleRecord.setOutlineId(reader.readInt32());
                        // The first integer sets how many ID fields follow. A value of 1 gives
                        // only fill and outline, 2 adds font through paragraph (and column when
                        // present), and 3 or more also adds tab through drop cap.
                        if (shapeIndex > 1) {
                            styleRecord.setFontId(reader.readInt32());
                            styleRecord.setAlignId(reader.readInt32());
                            styleRecord.setSpacingId(reader.readInt32());
                            styleRecord.setParagraphId(reader.readInt32());
                            if (hasColAdv) {
                                styleRecord.setColumnId(reader.readInt32());
                            }
                        }

                        if (shapeIndex > 2) {
                            styleRecord.setTabId(reader.readInt32());
                            styleRecord.setBulletId(reader.readInt32());
                            styleRecord.setIndentId(reader.readInt32());
                            styleRecord.setHyphenationId(reader.readInt32());
                            styleRecord.setDropCapId(reader.readInt32());
                        }

                        styleRecord.setStyleId(shapeID);
                        // Records are kept by style ID until the resolve pass.
                        shapes.add(shapeID, styleRecord);
                        --fillCount;
                    }
                } catch (RuntimeException ex) {
                    if (info.getVersion() != 800) {
                        throw ex;
                    } else {
                        // Version 800 data that fails to parse is read again as version 801
                        info.setVersion(801);
                        // This seek uses origin 0, so it goes back to the start of the record.
                        baseStream.seek(startPosition, 0);
                        // The version is now 801, so if the second pass fails it rethrows instead
                        // of retrying again.
                        readBounded(reader, info, shape, lengthWithoutRIFFHeader);
                    }
                }
            }
        }
    }

    /**
     * Stores a value for a new key and overwrites it for an existing one, so the last entry for a
     * key wins.
     */
    private static void putOrUpdate(DoubleMap map, int key, double value) {
        if (map.containsKey(key)) {
            map.set(key, value);
        } else {
            map.add(key, value);
        }
    }
}
