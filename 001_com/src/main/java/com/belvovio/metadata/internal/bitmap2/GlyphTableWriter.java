/*
 * Copies selected glyphs from a source glyf table into new streams and builds matching loca
 * offsets and horizontal metric entries. buildTables runs three steps in a fixed order:
 * readGlyphOffsets fills glyphOffsets from the source loca table, writeGlyphs uses them to copy
 * each glyph into glyphStream at 4-byte aligned positions while recording new offsets and
 * GlyphEntry records, and writeLoca turns the recorded offsets into glyfStream. Component ids
 * inside composite glyphs are rewritten through the caller's idMap, which is extended in place
 * when a component has no mapping yet.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.runtime.collections.ListUtil;
import com.belvovio.metadata.internal.runtime.io.MemoryStream;

import java.util.ArrayList;

public class GlyphTableWriter {

    private FontDataReader reader;
    private GlyphProvider glyphProvider;
    /**
     * Counts GlyphEntry records written to hmtxStream, blank padding ones included; the bare
     * 16-bit zeros written for trailing glyphs are not counted.
     */
    private int entryCount = 0;

    // Destination streams:
    private MemoryStream glyfStream;
    private MemoryStream glyphStream;
    private MemoryStream hmtxStream;

    // Settings and working data:
    private boolean padGlyphs;
    private boolean shortOffsets;
    /**
     * Byte offsets of the source glyphs relative to the start of the source glyf table; glyph i
     * spans glyphOffsets[i] to glyphOffsets[i + 1].
     */
    private int[] glyphOffsets;
    /**
     * New offsets as Integer objects, one per output glyph plus a closing entry for the end of the
     * data.
     */
    private ArrayList locaOffsets;
    /**
     * Reverse of idMap, from new id to source id, keeping the first source id seen for each new
     * id.
     */
    private IntMap glyphIdMap;

    public MemoryStream getGlyfStream() {
        return glyfStream;
    }

    public MemoryStream getGlyphStream() {
        return glyphStream;
    }

    public MemoryStream getHmtxStream() {
        return hmtxStream;
    }

    public int getEntryCount() {
        return entryCount;
    }

    public GlyphTableWriter(FontDataReader reader, boolean shortOffsets, boolean padGlyphs, GlyphProvider glyphProvider) {
        this.reader = reader;
        this.shortOffsets = shortOffsets;
        this.padGlyphs = padGlyphs;
        this.glyphProvider = glyphProvider;
    }


    /// <summary>
    /// Builds loca, glyf and hmtx tables filling blank glyphs and map, shared glyph sequences between each glyph to be included and each subglyph they present.
    /// </summary>

    /// <returns>New Glyphs count.</returns>    

    public int buildTables(ShapeState loca, ShapeState glyf, IntMap idMap) throws Exception {

        // writeGlyphs reads glyphOffsets and writeLoca reads the locaOffsets that writeGlyphs
        // creates, so calling them in another order would use null fields.
        readGlyphOffsets(loca);
        writeGlyphs(glyf, idMap);
        writeLoca();

        // locaOffsets holds one closing offset past the last glyph, so 5 entries mean 4 glyphs.
        return locaOffsets.size() - 1;
    }


    /// <summary>
    /// Reads positions of all glyphs.
    /// </summary>    

    private void readGlyphOffsets(ShapeState loca) throws Exception {
        reader.getStream().setPosition(loca.getOffset());

        if (this.shortOffsets) {
            // Short entries store half the byte offset, so a stored 0x0010 becomes byte offset 32;
            // a table of 2n bytes gives n offsets.
            int count = loca.getLength() / 2;
            glyphOffsets = new int[count];
            for (int i = 0; i < count; ++i)
                glyphOffsets[i] = (reader.readUShort() & 0xffff) * 2;
        } else {
            int count = loca.getLength() / 4;
            glyphOffsets = new int[count];
            for (int i = 0; i < count; ++i)
                glyphOffsets[i] = reader.readInt();
        }
    }


    /// <summary>
    /// Writes the loca table from the collected glyph offsets.
    /// </summary>    

    private void writeLoca() throws Exception {
        glyfStream = new MemoryStream();
        OutputWriter writer = new OutputWriter(glyfStream);

        // Each offset is halved, reversing the doubling in readGlyphOffsets; writeGlyphs aligns
        // every offset to 4 bytes, so halving loses nothing.
        if (shortOffsets) {
            for (int i = 0; i < locaOffsets.size(); ++i)
                writer.writeUInt16(((Integer)locaOffsets.get(i)) / 2);
        } else {
            for (int i = 0; i < locaOffsets.size(); ++i)
                writer.writeInt32(((Integer) locaOffsets.get(i)));
        }

        writer.flush();
    }


    /// <summary>
    /// Writes required glyphs and compiles a contiguous id map.
    /// </summary>    

    private void writeGlyphs(ShapeState glyf, IntMap idMap) throws Exception {
        // Create reverse mapping:

        glyphIdMap = new IntMap();
        for (int i = 0; i < idMap.size(); ++i) {

            int oldId = idMap.keyAt(i);
            int newId = ((Integer) idMap.valueAt(i)).intValue();

            // When several source ids share one new id, only the first in idMap's index order is
            // kept.
            if (!glyphIdMap.containsKey(newId))
                glyphIdMap.put(newId, Integer.valueOf(oldId));
        }

        locaOffsets = new ArrayList();
        glyphStream = new MemoryStream();

        OutputWriter glyphWriter = new OutputWriter(glyphStream);
        hmtxStream = new MemoryStream();
        OutputWriter hmtxWriter = new OutputWriter(hmtxStream);
        int previousId = -1;

        // The bound is re-read on every pass, so component glyphs added to glyphIdMap further down
        // are visited and copied by later passes; source ids with no following offset are skipped
        // because their size needs glyphOffsets[oldId + 1].
        for (int i = 0; i < glyphIdMap.size(); ++i) {
            // Reading id from map:
            int oldId = ((Integer) glyphIdMap.valueAt(i));            

            // Out of range check:
            if (oldId >= glyphOffsets.length - 1)
                continue;            

            // Finding required id:
            int newId = ((Integer)idMap.get(oldId));            

            // Rounds the write position up to a multiple of 4: position 13 becomes 16 and 16 stays
            // 16.
            int offset = ((int)glyphWriter.getBaseStream().getPosition() + 3) & ~3; // Ensures that glyph starts at a 4-byte aligned offset

            // Padding:
            if (this.padGlyphs && previousId >= 0) {
                GlyphEntry blankGlyph = new GlyphEntry(0, (short)0);
                // Each new id missing between the previous and current one gets a zero-length loca
                // entry at the same offset and a blank metric; previousId 2 and newId 5 pad ids 3
                // and 4.
                for (int j = previousId + 1; j < newId; ++j) {
                    ListUtil.add(this.locaOffsets, offset);

                    blankGlyph.writeTo(hmtxWriter);
                    ++entryCount;
                }
            }

            ListUtil.add(this.locaOffsets, offset);
            GlyphEntry glyphEntry = this.glyphProvider.getGlyph(oldId);
            glyphEntry.writeTo(hmtxWriter);
            ++entryCount;

            previousId = newId;

            // Writing glyph awaiting later offset filling and padding between:
            glyphWriter.write(new byte[4], 0, offset - (int)glyphWriter.getBaseStream().getPosition()); // Padding some zero bytes for even 4-byte start glyph offset
            // Zero bytes, 0 to 3 of them, were just written to reach the aligned offset; the
            // source is now positioned at this glyph's data inside the source glyf table.
            reader.getStream().setPosition(glyf.getOffset() + this.glyphOffsets[oldId]);
            // A size of 0 means an empty glyph: it keeps its loca entry and metric, but no bytes
            // are copied.
            int glyphSize = this.glyphOffsets[oldId + 1] - this.glyphOffsets[oldId];

            // Bytes of the glyph not yet accounted for:
            int heapSize = glyphSize;

            if (glyphSize > 0) {
                short contoursNumber = reader.readShort();

                // A positive contour count is copied verbatim after stepping back over the 2 bytes
                // just read; a count of 0 or below takes the component-rewriting path.
                if (contoursNumber > 0) {
                    // simple glyph:
                    reader.getStream().setPosition(reader.getStream().getPosition() - 2);
                    byte[] bytes = reader.readBytes(glyphSize);
                    glyphWriter.write(bytes, 0, bytes.length);
                } else {
                    // composite glyph:

                    // Reporting contours:                    
                    glyphWriter.writeInt16(contoursNumber);

                    // Reading bbox:
                    byte[] bytes = reader.readBytes(8);
                    glyphWriter.write(bytes, 0, bytes.length);

                    // Taking in account size here & there:
                    heapSize -= bytes.length;
                    // One pass per component: copy its flags, rewrite its glyph id through idMap,
                    // then copy its argument and transform bytes, while heapSize tracks how much
                    // of the source glyph remains.
                    while (true) {
                        // Reading flags:
                        int flags = reader.readUShort() & 0xffff;
                        glyphWriter.writeUInt16(flags);

                        // Taking in account size here & there:
                        heapSize -= 2;

                        // Reading referenced glyph id:
                        int glyphIndex = reader.readUShort() & 0xffff;
                        // An unmapped component gets the id after glyphIdMap's last key and is
                        // recorded in both maps, so the outer loop later copies it and the
                        // caller's idMap gains the entry.
                        Object mappedId = idMap.get(glyphIndex);
                        int mappedIndex;
                        if (mappedId != null)
                            mappedIndex = ((Integer)mappedId).intValue();
                        else {
                            mappedIndex = glyphIdMap.keyAt(glyphIdMap.size() - 1) + 1;
                            idMap.put(glyphIndex, Integer.valueOf(mappedIndex));
                            glyphIdMap.put(mappedIndex, Integer.valueOf(glyphIndex));
                        }                        
                        
                        // Reading remaining glyph composing data:
                        bytes = reader.readBytes(GlyphTableWriter.getComponentSize(flags));                        
                        // The new id goes in place of the source id and before the argument bytes,
                        // keeping the record layout of the source.
                        glyphWriter.writeUInt16(mappedIndex);

                        // Taking in account size here & there:
                        heapSize -= 2;

                        glyphWriter.write(bytes, 0, bytes.length);

                        // Taking in account size here & there:
                        heapSize -= bytes.length;

                        // 0x20 is MORE_COMPONENTS: another component record follows, so the loop
                        // repeats without the instruction and filler steps.
                        if ((flags & 0x20) != 0)
                            continue;

                        // 0x100 on the last component is WE_HAVE_INSTRUCTIONS: a 16-bit length and
                        // that many instruction bytes follow the component records and are copied
                        // unchanged.
                        if ((flags & 0x100) != 0) {
                            // Reading instruction:
                            int instructionSize = reader.readUShort() & 0xffff;
                            bytes = reader.readBytes(instructionSize);
                            glyphWriter.writeUInt16(instructionSize);

                            // Taking in account size here & there:
                            heapSize -= 2;

                            glyphWriter.write(bytes, 0, bytes.length);

                            // Taking in account size here & there:
                            heapSize -= bytes.length;
                        }

                        // Filling all rest of components space with zero bytes:
                        if (heapSize > 0) {
                            // Source bytes not consumed above are skipped in the source and
                            // written out as that many zero bytes.
                            reader.readBytes(heapSize); // for not usual cases
                            byte[] padValues = new byte[20];
                            glyphWriter.write(padValues, 0, heapSize);
                        }

                        break;                       
                    }
                }
            }
        }

        // Aligns the end of all glyph data to 4 bytes, so the closing loca offset is aligned too.
        int offset2 = ((int)glyphWriter.getBaseStream().getPosition() + 3) & ~3; // Ensures that the end is at a 4-byte aligned offset        
        glyphWriter.write(new byte[4], 0, offset2 - (int)glyphWriter.getBaseStream().getPosition()); // Padding some zero bytes for even 4-byte start glyph offset
        glyphWriter.flush();

        // padding end:
        if (this.padGlyphs) {
            // Every source id after the last written one gets a zero-length loca entry at the end
            // offset; previousId 7 with 11 source offsets pads ids 8 and 9.
            for (int j = previousId + 1; j < this.glyphOffsets.length - 1; ++j) {
                ListUtil.add(this.locaOffsets, offset2);
            }

            // Only the first trailing id gets a full blank GlyphEntry counted in entryCount; the
            // rest get bare 16-bit zeros that are not counted.
            if (previousId + 1 < this.glyphOffsets.length - 1) {
                GlyphEntry blankGlyph = new GlyphEntry(0, (short)0);

                blankGlyph.writeTo(hmtxWriter);
                ++entryCount;
            }

            for (int j = previousId + 2; j < this.glyphOffsets.length - 1; ++j) {
                hmtxWriter.writeInt16(0);
            }
        }

        // The closing offset ends the last glyph's range, so loca always has one more entry than
        // there are glyphs.
        ListUtil.add(this.locaOffsets, offset2);
        hmtxWriter.flush();
    }


    /// <summary>
    /// Gets the size of the composite glyph entry.
    /// </summary>
    /// <param name="flags">The flags.</param>    

    private static int getComponentSize(int flags)
    {
        // Arguments take 4 bytes as words or 2 as bytes, and the transform adds 2, 4 or 8 bytes,
        // checked in that order so only one applies; flags 0x09 give 4 + 2 = 6 and 0x41 give 4 + 4
        // = 8.
        int size = ((flags & 0x1) != 0 ? 4 : 2); // ARG_1_AND_2_ARE_WORDS
        if ((flags & 0x8) != 0) // WE_HAVE_A_SCALE
            size += 2;
        else if ((flags & 0x40) != 0) // WE_HAVE_AN_X_AND_Y_SCALE
            size += 4;
        else if ((flags & 0x80) != 0) // WE_HAVE_A_TWO_BY_TWO
            size += 8;

        return size;
    }
}
