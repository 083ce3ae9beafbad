/*
 * Parses a font record into the CdrSymbolRecord passed in, then registers that record in the
 * document's font map under the id read from the stream. The record supplies an id, a code page
 * and a zero-terminated face name whose character width depends on the version reported by the
 * document reader. A stored code page of 0 is replaced by guessCodePage, which looks for fixed
 * markers in the name.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cdrrecords;

import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrObject;
import com.belvovio.metadata.internal.core.graphics.imaging.fileformats.cdr.objects.CdrSymbolRecord;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrDocumentReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.cdrreader.CdrRecordReader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.conversion.ObjectConverter;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.IndexedNameMap;
import com.belvovio.metadata.internal.c.a.i.internal.dictionary.ShortDictionary;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.encoding.Encoding;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.text.StringHelper;

public class FontRecordHandler extends RecordHandler {
    @Override
    protected void readRecord(CdrRecordReader reader15, CdrDocumentReader cdrDocumentReader, CdrObject cdrObject, int size) {
        // If the cast yields null, the method returns before reading anything, so no bytes of the
        // record are consumed and the font map is left unchanged.
        CdrSymbolRecord symbolRecord = ObjectConverter.castTo(cdrObject, CdrSymbolRecord.class);
        if (symbolRecord == null) {
            return;
        }
        short id = reader15.readShort();
        short codepage = reader15.readShort();
        // Skips 14 bytes past the code page, relative to the current position, so the face name
        // starts right after them.
        reader15.getStream().seek(14, 1);
        String name = StringHelper.empty;
        // From version 1200 the name is a run of 16-bit units ending at a zero unit; each unit is
        // split low byte first and decoded on its own with the Unicode encoding, e.g. unit 0x0041
        // gives the bytes {0x41, 0x00}.
        if (cdrDocumentReader.getCdrVersion() >= 1200) {
            while (true) {
                short b = reader15.readShort();
                if (b == 0) {
                    break;
                }
                name = StringHelper.concat(name, Encoding.getUnicode().getString(new byte[]{(byte) (b & 255), (byte) (b >> 8)}));
            }
        } else {
            // Older versions store one byte per character, ending at a zero byte; each byte is
            // decoded separately with UTF-8.
            while (true) {
                byte b = reader15.readByte();
                if ((b & 255) == 0) {
                    break;
                }
                name = StringHelper.concat(name, Encoding.getUtf8().getString(new byte[]{b}));
            }
        }
        // Only a stored code page of 0 is replaced by a guess from the name, and the guess can
        // itself be 0.
        if (codepage == 0) {
            codepage = FontRecordHandler.guessCodePage(name);
        }
        symbolRecord.setFaceName(name);
        symbolRecord.setCodePage(codepage);

        IndexedNameMap fontMap = cdrDocumentReader.getDocument().getFontMap();
        // An id already in the map has its entry replaced, so a later font record with the same id
        // wins over an earlier one.
        if (fontMap.containsKey(id))
            fontMap.update(id, symbolRecord);
        else fontMap.add(id, symbolRecord);
    }

    // Picks a code page from markers in the font name; 0 when none matches.
    private static short guessCodePage(String fontName) {
        short codepage = 0;
        // The table is rebuilt on every call; the first key, in the dictionary's iteration order,
        // that occurs in the name decides the result.
        ShortDictionary shortDictionary = new ShortDictionary<>();
        shortDictionary.addValue("EC ", (short)238);
        shortDictionary.addValue("cilliryC ", (short)204);
        shortDictionary.addValue("ryC ", (short)204);
        shortDictionary.addValue("RYC ", (short)204);
        shortDictionary.addValue("citlaB ", (short)186);
        shortDictionary.addValue("keerG ", (short)161);
        shortDictionary.addValue("ruT ", (short)162);
        shortDictionary.addValue("RUT ", (short)162);
        shortDictionary.addValue("werbeH ", (short)177);
        shortDictionary.addValue("cibarA ", (short)178);
        shortDictionary.addValue("iahT ", (short)222);
        for (ShortDictionary.Entry item : (Iterable<ShortDictionary.Entry>) shortDictionary)
        {
            // Mode 4 is passed through to StringHelper; any non-negative index means the key
            // occurs somewhere in the name, including at its start.
            if (StringHelper.indexOfWithComparison(fontName, (String) item.getKey(), (short)4) >= 0)
            {
                codepage = item.getValue();
                return codepage;
            }
        }

        // Reached only when no table key matched: a name containing "GOST" maps to 204, and
        // anything else leaves 0.
        if (StringHelper.indexOfWithComparison (fontName, "GOST", (short)4) >= 0)
            codepage = 204;

        return codepage;
    }
}
