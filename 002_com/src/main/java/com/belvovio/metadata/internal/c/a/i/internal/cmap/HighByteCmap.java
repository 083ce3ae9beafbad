/*
 * Maps characters to glyph IDs through a subtable keyed by the high byte of a one- or two-byte
 * code. read fills a 256-entry key table and reads one sub-header per distinct key value. It then
 * loads into glyphIdArray the span of glyph IDs the sub-headers point at, and keeps startOffset so
 * stream positions can become array indexes. getGlyphId splits the code into bytes (Big5 for the
 * 3/4 pair), picks a sub-header, checks the low byte against that sub-header's range and adds
 * idDelta. decodeAll probes every 16-bit code through getGlyphId, so read must run before either
 * lookup.
 */
package com.belvovio.metadata.internal.c.a.i.internal.cmap;

import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.io.BigEndianReader;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.collections.IntSet;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharEntry;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.CharMap;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontFile;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.FontSource;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.GlyphResolver;
import com.belvovio.metadata.internal.external.graphics.imaging.internal.fonts.ImageData;
import com.belvovio.metadata.internal.lookup.ActivatorFactory;
import com.belvovio.metadata.internal.lookup.BaseObject;
import com.belvovio.metadata.internal.lookup.ObjectConverter;

public class HighByteCmap extends CmapSubtable
{
    
    static {
        ObjectConverter.registerActivator(SubHeader.class, new ActivatorFactory() {
            public SubHeader newSubHeader() {
                return new SubHeader();
            }
            
            @Override
            public Object createInstance() {
                return newSubHeader();
            }
        });
    }

    /**
     * One sub-header holds the first low byte and the number of codes it covers, the delta added
     * to non-zero glyph IDs, and the range offset. Its offset field is the stream position just
     * after the idRangeOffset field, which is where idRangeOffset is counted from.
     */
    private static class SubHeader extends BaseObject
    {

        private int firstCode;
        private int entryCount;
        private short idDelta;
        private int idRangeOffset;
        private long offset;

        public SubHeader()
        {
        }

        /**
         * Copies all five fields, so duplicate, Clone and CloneTo give an independent object that
         * equals the source.
         */
        public void copyTo(HighByteCmap.SubHeader target)
        {
            target.firstCode = firstCode;
            target.entryCount = entryCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.offset = offset;
        }

        public HighByteCmap.SubHeader duplicate()
        {
            HighByteCmap.SubHeader r = new HighByteCmap.SubHeader();
            copyTo(r);
            return r;
        }

        private boolean equalsFields(HighByteCmap.SubHeader other)
        {
            if (other.firstCode != firstCode)
                return false;
            if (other.entryCount != entryCount)
                return false;
            if (other.idDelta != idDelta)
                return false;
            if (other.idRangeOffset != idRangeOffset)
                return false;
            if (other.offset != offset)
                return false;
            return true;
        }

        @Override
        public boolean equals(Object other)
        {
            if (other == this)
                return true;
            if (!(other instanceof HighByteCmap.SubHeader))
                return false;
            return equalsFields((HighByteCmap.SubHeader) other);
        }

        @Override
        public int hashCode()
        {
            // Uses only the fields that equals compares, so equal sub-headers always hash alike.
            return (firstCode | entryCount | (idRangeOffset ^ idDelta) & (int) offset);
        }

        @Override
        public Object Clone()
        {
            return duplicate();
        }

        @Override
        public void CloneTo(Object target)
        {
            copyTo((HighByteCmap.SubHeader) target);
        }
    }
    /**
     * Indexed by high byte 0 to 255. Each value is read from the stream as is, and getGlyphId
     * divides it by 8 to get the index into groups.
     */
    private final int[] highByteToGroup = new int[256];
    private SubHeader[] groups;
    private int[] glyphIdArray;
    /**
     * Absolute stream position of glyphIdArray[0]; subtracting it from a position and halving the
     * result gives an array index.
     */
    private long startOffset;

    public HighByteCmap(int platformID, int encodingID, FontSource font)
    {
        super(platformID, encodingID, font);
    }



    @Override
    public void read(BigEndianReader reader)
    {
        // Skips two 16-bit header fields that come before the 256 keys.
        reader.readUInt16();
        reader.readUInt16();
        // Counts the distinct key values: keys using only 0, 8 and 16 give three sub-headers to
        // read.
        IntSet groupSet = new IntSet();
        for (int i = 0; i < 256; i++) {
            highByteToGroup[i] = reader.readUInt16();
            groupSet.add(highByteToGroup[i], null);
        }
        groups = (SubHeader[]) SystemArray.castArray(SystemArray.createInstance(ObjectConverter.getTypeInfo(SubHeader.class), groupSet.size()));
        // Starts at the last stream position so that the first sub-header's range start, which is
        // smaller, replaces it as the minimum.
        startOffset = reader.getStream().getLength() - 1;
        long glyphIdArrayLength = 0;
        for (int i = 0; i < groups.length; i++) {
            groups[i] = new SubHeader();
            groups[i].firstCode = reader.readUInt16();
            groups[i].entryCount = reader.readUInt16();
            groups[i].idDelta = reader.readInt16();
            groups[i].idRangeOffset = reader.readUInt16();
            groups[i].offset = reader.getStream().getPosition();
            // Absolute bounds of this sub-header's glyph run. For example, offset 100,
            // idRangeOffset 10 and entryCount 4 give begin 110 and end 118.
            long begin = reader.getStream().getPosition() + (groups[i].idRangeOffset & 0xffffL);
            long end = reader.getStream().getPosition() + (groups[i].idRangeOffset & 0xffffL) + (groups[i].entryCount & 0xffffL) * 2;
            if (begin < startOffset) {
                startOffset = begin;
            }
            // Despite its name, glyphIdArrayLength keeps the largest end position, which is later
            // turned into a count.
            if (end > glyphIdArrayLength) {
                glyphIdArrayLength = end;
            }
        }

        // One shared array covers every 16-bit value from the lowest begin to the highest end;
        // bounds 110 to 118 give 4 entries.
        glyphIdArray = new int[(int) ((glyphIdArrayLength - startOffset) / 2)];
        // Seeks back to the first glyph ID, so after reading the stream sits at the end of the
        // loaded span.
        reader.getStream().seek(startOffset, 0);
        for (long i = 0; i < glyphIdArray.length; i++) {
            glyphIdArray[(int) i] = reader.readUInt16();
        }
        super.read(reader);
    }


    @Override
    public int getGlyphId(char charCode)
    {
        byte[] charCodeBytes = ByteConverter.getBytesInt16((short)charCode); // cast to 2-byte char

        // When isNotBig5 is false the pair is 3/4, and the bytes come from Big5 transcoding
        // instead.
        if (!isNotBig5()) {
            charCodeBytes = encodeBig5(charCode);
        }

        int char1 = charCodeBytes[0] & 0xff; // cast to positive int
        int char2;
        int groupno;
        // A one-byte result always uses sub-header 0, as does a high byte whose key is 0; the
        // single byte then acts as the low byte.
        if (charCodeBytes.length > 1) {
            groupno = highByteToGroup[char1] / 8;
            if (groupno == 0) { // one-byte code
                char2 = char1;
            } else { // two-byte code
                char2 = charCodeBytes[1] & 0xff; // cast to positive int
            }
        } else {
            groupno = 0;
            char2 = char1;
        }

        // groupno comes from the key read from the stream, so it has to be below groups.length.
        SubHeader group = groups[groupno];

        // Once in range, the index turns offset plus idRangeOffset into array terms and adds the
        // low byte's distance from firstCode. For example, offset 100, idRangeOffset 10,
        // startOffset 110, firstCode 0x40 and char2 0x42 give index 0 + 2 = 2.
        if ((group.firstCode <= char2) && (char2 < (group.firstCode + group.entryCount & 0xffff))) {
            // We are in the range of valid codes for this group.
            int glangno = glyphIdArray[(int) (((group.offset + (group.idRangeOffset & 0xffffL) - startOffset) / 2) + ((char2 & 0xff)-(group.firstCode & 0xffffL)))] & 0xffff; // cast to signed int

            // Is there a glyph where the range specifies?
            if (glangno != 0) {
                // yes => add the id number and return.
                glangno = (glangno + group.idDelta) % 65536;
            }
            // A 0 read from the array stays 0, meaning no glyph; any other value gets idDelta
            // added and is reduced modulo 65536.
            return glangno;
        } else {
            // No, charCode is out of range => missing character.
            return 0;
        }
    }

    @Override
    public CharMap decodeAll(GlyphResolver resolver)
    {
        CharMap result = new CharMap(((FontFile) getEncoding()).getRecords());
        // Covers codes 0 to 0xffff. The check at the bottom breaks after 0xffff because a char
        // incremented past it wraps to 0 and the loop would never stop.
        for (char code = 0; true; code++) {
            int glyphId = getGlyphId(code);
            // Only positive IDs are resolved through the resolver; an entry whose flags are 0 is
            // also passed to addSecondary.
            if (glyphId > 0) {
                ImageData imageData = resolver.getImageData(glyphId);
                CharEntry entry = new CharEntry(code, glyphId, imageData.getAdvanceWidth(), imageData.getLeftSideBearing());
                result.add(entry);
                if (entry.getFlags() == 0) {
                    result.addSecondary(entry);
                }
            }
            if (code >= 0xffff) {
                break;
            }
        }

        return result;
    }
  
}
