/*
 * Maps one contiguous run of character codes, starting at a 32-bit firstCode, to glyph IDs held in
 * a flat array. read skips two 32-bit header fields, reads firstCode and entryCount, rejects
 * counts larger than the remaining stream can hold, and then loads that many 16-bit IDs.
 * getGlyphId indexes the array by the code's distance from firstCode. decodeAll walks the run,
 * capped at 0xFFFF because codes are Java chars.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmap;

import com.belvovio.metadata.internal.external.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharEntry;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontFile;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.GlyphResolver;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.ImageData;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class LongTrimmedCmap extends CmapSubtable {
    private int[] glyphIds;
    private long firstCode;
    private long entryCount;

    public LongTrimmedCmap(int platformID, int encodingID, FontSource font) {
        super(platformID, encodingID, font);
    }

    @Override
    public void read(BigEndianReader reader) {
        reader.readUInt32();
        reader.readUInt32();
        firstCode = reader.readUInt32();
        entryCount = reader.readUInt32();
        // Each glyph ID takes 2 bytes, so the remaining bytes halved bound entryCount: 10 bytes
        // left allow at most 5 IDs. This check happens before the array is sized from entryCount.
        long availableEntries = (reader.getStream().getLength() - reader.getStream().getPosition()) / 2;
        if (entryCount < 0 || entryCount > availableEntries) {
            throw new ArgumentException("Glyph id count exceeds the available table data.");
        }
        glyphIds = new int[(int)ObjectConverter.objectToUnsignedInt(entryCount, 10)]; // cast to signed int
        for (int i = 0; i < ObjectConverter.objectToUnsignedInt(entryCount, 10); i++)
            glyphIds[i] = reader.readUInt16();
        super.read(reader);
    }

    @Override
    public int getGlyphId(char charCode) {
        // Codes outside firstCode up to firstCode + entryCount (excluded) give 0; firstCode 0x20
        // with entryCount 3 accepts 0x20 to 0x22, at indexes 0 to 2.
        if (charCode < firstCode || charCode >= ((firstCode + entryCount)&0xffffffffL))
            return 0;
        else
            return glyphIds[(int)(charCode - firstCode)] & 0xffff; // cast to signed int
    }

    @Override
    public CharMap decodeAll(GlyphResolver resolver) {
        CharMap result = new CharMap(((FontFile) getEncoding()).getRecords());

        // Stops at firstCode + entryCount or at 0xFFFF, whichever comes first. The end value
        // itself is outside the run, so getGlyphId returns 0 there and nothing is added.
        for (long codeValue = firstCode; codeValue <= ObjectConverter.objectToUnsignedInt(ObjectConverter.objectToUnsignedInt(firstCode, 10) + ObjectConverter.objectToUnsignedInt(entryCount, 10), 10) && codeValue <= 0xFFFF; codeValue++) {
            char code = (char) codeValue;
            int glyphId = getGlyphId(code);
            // Codes that map to 0 are skipped; entries whose flags are 0 are also passed to
            // addSecondary.
            if (glyphId != 0) {
                ImageData imageData = resolver.getImageData(glyphId);
                CharEntry entry = new CharEntry(code, glyphId, imageData.getAdvanceWidth(), imageData.getLeftSideBearing());
                result.add(entry);
                if (entry.getFlags() == 0)
                    result.addSecondary(entry);
            }
        }

        return result;
    }
}
