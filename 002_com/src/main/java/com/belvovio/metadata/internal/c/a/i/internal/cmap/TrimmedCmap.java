/*
 * Maps one contiguous run of 16-bit codes, starting at firstCode, to glyph IDs held in an array.
 * read skips two 16-bit header fields, reads firstCode and entryCount, and loads that many IDs.
 * getGlyphId indexes the array by the code's distance from firstCode, and decodeAll walks the run
 * adding every non-zero mapping to a CharMap built from the font's records.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmap;

import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharEntry;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontFile;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.GlyphResolver;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.ImageData;

public class TrimmedCmap extends CmapSubtable
{
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public TrimmedCmap(int platformID, int encodingID, FontSource font)
    {
        super(platformID, encodingID, font);
    }



    @Override
    public void read(BigEndianReader reader)
    {
        reader.readUInt16();
        reader.readUInt16();
        firstCode = reader.readUInt16();
        entryCount = reader.readUInt16();
        glyphIds = new int[entryCount];
        for (int i = 0; i < entryCount; i++)
            glyphIds[i] = reader.readUInt16();
        super.read(reader);
    }

    @Override
    public int getGlyphId(char charCode)
    {
        // The end bound is masked to 16 bits. For example, firstCode 0x30 with entryCount 4
        // accepts 0x30 to 0x33 at indexes 0 to 3, and anything else returns 0.
        if (charCode < firstCode || charCode >= ((firstCode + entryCount) & 0xffff))
            return 0;
        else
            return glyphIds[charCode - firstCode];
    }

    @Override
    public CharMap decodeAll(GlyphResolver resolver)
    {
        CharMap result = new CharMap(((FontFile) getEncoding()).getRecords());

        // The last value the loop reaches is one past the run; getGlyphId returns 0 there, so
        // nothing extra is added.
        for (int codeValue = (char) firstCode; codeValue <= ((firstCode + entryCount) & 0xffff); codeValue++) {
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
