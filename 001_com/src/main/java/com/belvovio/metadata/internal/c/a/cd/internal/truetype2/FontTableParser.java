/*
 * Reads a font's table directory and its 'name' table from a GlyphBytesSource, gathering full
 * names (name ID 4) and PostScript names (name ID 6) keyed by language ID. It returns them as a
 * GlyphMapping that also points back at the source and the font's starting offset. parse stores
 * the source, calls the empty readHeader, then readTables, which sets parsedFont. Both the source
 * and the result are instance state, so one parser should not run two parses at once. Only name
 * records whose platform matches the RenderSettings platform ID are decoded.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype2;

import com.belvovio.metadata.internal.core.shared.fontengine.internal.Exceptions.IO.EndOfStreamException;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.collections.HelperMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontformat.FontFormatException;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontsource.GlyphBytesSource;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontsource.GlyphMapping;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontsource.GlyphMappingSource;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.FontParser;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.GlyphCodeMap;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.fontmodel.RenderSettings;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.parsing.FontParseException;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.reading.FontReader;
import com.belvovio.metadata.internal.core.shared.fontengine.internal.opentype.OffsetTable;
import com.belvovio.metadata.internal.font.truetype.OpenTypeFont;

import java.util.Iterator;

public class FontTableParser extends Object implements FontParser {
    private GlyphBytesSource source;
    /**
     * Holds the result of the last parse that finished and is returned by parse.
     */
    private GlyphMapping parsedFont;

    public FontTableParser() {
    }

    @Override
    public final GlyphMapping parse(GlyphBytesSource source) {
        try {
            this.source = source;
            readHeader();
            readTables();
        }
        catch (EndOfStreamException e) {
            // In error-handling mode 1, a truncated stream is tolerated and parse returns
            // parsedFont as it stands, which is null on a fresh parser.
            if (RenderSettings.getInstance().getErrorHandlingMode() != 1) {
                throw new FontParseException("Unexpected font parsing exception", e);
            }
        }
        catch (FontFormatException e) {
            // Passes through unchanged, so the RuntimeException catch below does not wrap it.
            throw e;
        }
        catch (RuntimeException e) {
            throw new FontParseException("Unexpected font parsing exception", e);
        }
        return parsedFont;
    }

    /**
     * Does nothing. The directory header is read at the start of readTables instead.
     */
    private void readHeader() {
    }

    private void readTables() {
        FontReader reader = new FontReader(source);
        try {
            // This font object serves only to hold the offset table read from the directory
            // header.
            OpenTypeFont m_hdmx = OpenTypeFont.create();
            // This is the font's start within the source, handed on to the GlyphMappingSource.
            final long fontOffset = source.getOffset();
            reader.seek(source.getOffset());

            // offsetTable
            m_hdmx.setHdmx(new OffsetTable(reader.readUInt32(), reader.readUInt16(), reader.readUInt16(),
                    reader.readUInt16(), reader.readUInt16()));
            HelperMap fullNames = new HelperMap();
            HelperMap postScriptNames = new HelperMap();
            int i = 0;
            // Each 16-byte table record is read in turn. The loop stops at the name table, so
            // later records are never read, and a font without one yields two empty maps.
            while (i < (m_hdmx.getHdmx().getNumTables() & 0xFFFF)) {
                String tableTag = reader.readAsciiString(4);
                long checkSum = reader.readUInt32();
                long offset = reader.readUInt32();
                long length = reader.readUInt32();

                // Trimming and lowercasing let padded or differently cased tags still match
                // "name".
                String glyphName = StringHelper.toLowerInvariant(StringHelper.trim(tableTag));
                if ("name".equals(glyphName)) {
                    // The table record's offset is used directly as the reader position.
                    final long temppos = offset & 0xffffffffL;
                    reader.seek(temppos);
                    // The first field is skipped. Then come the record count and the storage
                    // offset, which is relative to the table start.
                    final int unused = reader.readUInt16();
                    final int count = reader.readUInt16();
                    final int stringOffset = reader.readUInt16();
                    // Each name record is six uint16 fields, and all of them are read even when
                    // the name is not wanted, so the stream stays aligned.
                    for (int j = 0; j < ((count & 0xFFFF)); ++j) {
                        final int platformId = reader.readUInt16();
                        final int platformEncodingId = reader.readUInt16();
                        final int languageId = reader.readUInt16();
                        final int nid = reader.readUInt16();
                        final int nameLength = reader.readUInt16() & 0xFFFF;
                        final int nameOffset = reader.readUInt16() & 0xFFFF;
                        if (nid == 4) {
                            final String name = decodeName(reader, offset, platformId, languageId, platformEncodingId,
                                    stringOffset, nameOffset, nameLength);
                            // Only the first non-empty name per language ID is kept. Names from
                            // non-matching platforms come back empty and are skipped.
                            if (!StringHelper.isNullOrEmpty(name)) {
                                if (!fullNames.containsKey((Integer) languageId)) {
                                    fullNames.addItem((Integer) languageId, name);
                                }
                            }
                        }
                        else if (nid == 6) {
                            final String name = decodeName(reader, offset, platformId, languageId,
                                    platformEncodingId, stringOffset, nameOffset, nameLength);
                            if (!StringHelper.isNullOrEmpty(name)) {
                                if (!postScriptNames.containsKey((Integer) languageId)) {
                                    postScriptNames.addItem((Integer) languageId, name);
                                }
                            }
                        }
                    }
                    break;
                }

                ++i;
            }

            // The maps are filled with the name as key and the language ID, masked to 16 bits, as
            // value.
            final GlyphCodeMap fullNameMap = new GlyphCodeMap();
            final GlyphCodeMap postScriptNameMap = new GlyphCodeMap();
            final Iterator fullNameKeys = fullNames.getKeys().iterator();
            try {
                while (fullNameKeys.hasNext()) {
                    final int code = TypeConverter.unbox(fullNameKeys.next(), int.class).intValue();
                    fullNameMap.add((String) fullNames.getValue(Integer.valueOf(code)), (code & 0xFFFF));
                }
            }
            finally {
                // Iterators are disposed only when they implement Disposable.
                if (TypeConverter.isInstance(fullNameKeys, Disposable.class)) {
                    ((Disposable) fullNameKeys).dispose();
                }
            }

            final Iterator postScriptNameKeys = postScriptNames.getKeys().iterator();
            try {
                while (postScriptNameKeys.hasNext()) {
                    final int code = TypeConverter.unbox(postScriptNameKeys.next(), int.class).intValue();
                    postScriptNameMap.add((String) postScriptNames.getValue(Integer.valueOf(code)), (code & 0xFFFF));
                }
            }
            finally {
                if (TypeConverter.isInstance(postScriptNameKeys, Disposable.class)) {
                    ((Disposable) postScriptNameKeys).dispose();
                }
            }

            parsedFont = new GlyphMapping(fullNameMap, postScriptNameMap, 0,
                    new GlyphMappingSource(null, source, fontOffset));
            return;
        }
        finally {
            if (reader != null) {
                // The reader is disposed on every exit, including exceptions.
                reader.dispose();
            }
        }
    }

    /**
     * Returns an empty string unless the record's platform matches the RenderSettings platform ID.
     * It restores the reader position, so the caller's record loop resumes at the next record.
     */
    private static String decodeName(FontReader reader, long tableOffset, int platformId, int languageId,
                                     int platformEncodingId, int storageOffset, int nameOffset, int nameLength) {
        String name = StringHelper.EMPTY;
        if ((platformId & 0xFFFF) == RenderSettings.getInstance().getPlatformId()) {
            final long savedPosition = reader.getPosition();
            // The encoding is chosen per platform. Platforms 0 and 3 use UTF-16BE. Platform 1
            // keeps Latin-1. Platform 2 picks by encoding ID (0 ASCII, 1 UCS-2, 2 Latin-1), and
            // any other ID keeps Latin-1.
            String uc = "ISO-8859-1";
            if ((platformId & 0xFFFF) == 0) {
                uc = "utf-16be";
            } else if ((platformId & 0xFFFF) == 1) {
                // platform 1 keeps the default encoding
            } else if ((platformId & 0xFFFF) == 3) {
                uc = "utf-16be";
            } else if ((platformId & 0xFFFF) == 2) {
                if ((platformEncodingId & 0xFFFF) == 0) {
                    uc = "us-ascii";
                } else if ((platformEncodingId & 0xFFFF) == 1) {
                    uc = "ISO-10646-UCS-2";
                } else if ((platformEncodingId & 0xFFFF) == 2) {
                    uc = "ISO-8859-1";
                }
            }

            // The absolute position is table offset plus storage offset plus name offset, e.g.
            // 0x200 + 0x46 + 0x10 = 0x256. Each term is masked as unsigned.
            reader.seek((((tableOffset & 0xffffffffL) + (storageOffset & 0xffff)) & 0xffffffffL) + nameOffset & 0xffffffffL);
            name = reader.readString(nameLength, uc, true);
            // Seeking back lets the next name record be read from where the loop left off.
            reader.seek(savedPosition);
        }

        return name;
    }
}
