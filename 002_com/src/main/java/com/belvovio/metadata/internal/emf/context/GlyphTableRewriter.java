package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.io.codec.DataBuffer2;

public class GlyphTableRewriter {
    private MarkerHandler reader;
    private boolean shortOffsetFormat;

    private int[] glyphOffsets;
    private IntList glyphIndexTable;
    private DataBuffer2 offsetStream;

    public DataBuffer2 getOffsetStream() {
        return offsetStream;
    }

    private DataBuffer2 glyphStream;

    public DataBuffer2 getGlyphStream() {
        return glyphStream;
    }

    private DataBuffer2 outputStream;

    public DataBuffer2 getOutputStream() {
        return outputStream;
    }

    public GlyphTableRewriter(MarkerHandler reader, boolean shortOffsetFormat) {
        this.reader = reader;
        this.shortOffsetFormat = shortOffsetFormat;
    }

    public int encode(TableEntry offsetTable, TableEntry glyphTable, HorizontalMetricsTable metrics, CodeMap indexes) throws Exception {
        readOffsets(offsetTable);
        writeGlyphs(glyphTable, metrics, indexes);
        writeOffsets();

        // The offset table holds one entry per glyph plus a final end offset, so size minus one is
        // the glyph count.
        return glyphIndexTable.size() - 1;
    }

    private void readOffsets(TableEntry offsetTable) throws Exception {
        // Set position at offset table start
        reader.getBaseStream().setPosition(offsetTable.getOffset());

        int i;
        if (shortOffsetFormat) {
            glyphOffsets = new int[offsetTable.getLength() / 2];
            for (i = 0; i < glyphOffsets.length; i++) {
                // Short offsets store half the byte offset, so the value is doubled; a stored
                // 0x1234 becomes byte offset 0x2468.
                glyphOffsets[i] = (reader.readUInt16() & 0xffff) * 2;
            }
        } else {
            // Long offsets are stored as plain byte offsets, four bytes each.
            glyphOffsets = new int[offsetTable.getLength() / 4];
            for (i = 0; i < glyphOffsets.length; i++) {
                glyphOffsets[i] = reader.readInt32();
            }
        }
    }

    private void writeOffsets() throws Exception {
        offsetStream = new DataBuffer2();
        DataWriter writer = new DataWriter(offsetStream);

        // Write offsets to new location table
        int i;
        if (shortOffsetFormat) {
            for (i = 0; i < glyphIndexTable.size(); i++) {
                // Offsets stay even because each glyph is padded to an even length, so halving
                // loses nothing.
                writer.writeShort(glyphIndexTable.get(i) / 2);
            }
        } else {
            for (i = 0; i < glyphIndexTable.size(); i++) {
                writer.writeInt(glyphIndexTable.get(i));
            }
        }
    }

    private void writeGlyphs(TableEntry glyphTable, HorizontalMetricsTable metrics, CodeMap indexes)
            throws Exception {
        //  Reversed copy that maps new indexes to the original glyph ids.  Sub-component
        //  glyphs of composite glyphs that are not mapped yet are added to both maps.
        CodeMap newIndexes = copyIndexMap(indexes);
        glyphIndexTable = new IntList();

        glyphStream = new DataBuffer2();
        DataWriter glyphWriter = new DataWriter(glyphStream);

        outputStream = new DataBuffer2();
        DataWriter outputWriter = new DataWriter(outputStream);

        for (int i = 0; i < newIndexes.size(); i++) {
            // Write current glyph offset
            glyphIndexTable.add((int) glyphWriter.getBaseStream().getPosition());

            //  Extract the glyph from the original data stream.  This will
            //  contain the glyph data and the glyph header.
            int glyphIndex = (Integer) newIndexes.getValueAt(i);
            checkGlyphIndex(glyphIndex);
            // Every later read for this glyph starts from this position, so it must be set before
            // the contour count is read.
            reader.getBaseStream().setPosition(glyphTable.getOffset() + glyphOffsets[glyphIndex]);

            //  If the glyph data has any length, read it and parse out the
            //  composite glyph indexes, if present.  Otherwise, our size is
            //  0 and we ignore the glyph as it has no image.
            int glyphSize = glyphOffsets[glyphIndex + 1] - glyphOffsets[glyphIndex];
            // Computed as long so a large table offset plus glyph offset cannot overflow int.
            long glyphEnd = (long) glyphTable.getOffset() + glyphOffsets[glyphIndex + 1];
            if (glyphSize > 0) {
                // Check for composite glyph
                short numberOfContours = reader.readInt16();
                if (numberOfContours < 0) {
                    //  This is a composite glyph.  So we parse out all of the sub-component
                    //  glyph id's and remap them as necessary.

                    // Output number of contours and glyph box
                    glyphWriter.writeShort(numberOfContours);

                    // Transfer glyph box
                    byte[] xMin = reader.readBytes(8);
                    // The 8 bytes are the glyph bounding box, copied unchanged.
                    glyphWriter.write(xMin, 0, xMin.length);

                    int flags;
                    int count;
                    do {
                        // Write the composite glyph flags
                        flags = reader.readUInt16() & 0xffff;
                        glyphWriter.writeShort(flags);

                        // Read the index of the sub-component glyph.
                        int subIndex = reader.readUInt16() & 0xffff;
                        checkGlyphIndex(subIndex);
                        Integer mappedIndex = (Integer) indexes.get(subIndex);

                        // Check if the sub-component has already been added to our
                        // new glyph set.  If not, then remap the index and add the
                        // index mapping.
                        int newIndex;
                        if (mappedIndex != null) {
                            newIndex = mappedIndex;
                        } else {
                            // New ids continue from the largest key, assuming the last key in
                            // newIndexes is the highest; the appended entry also extends the outer
                            // loop so the sub-component glyph is itself copied later.
                            newIndex = newIndexes.getKeyAt(newIndexes.size() - 1) + 1;
                            // Both maps are updated so a later reference to the same sub-component
                            // reuses this id instead of adding a duplicate.
                            indexes.put(subIndex, Integer.valueOf(newIndex));
                            newIndexes.put(newIndex, Integer.valueOf(subIndex));
                        }

                        // Read the rest of the current sub-component
                        int len = getFlagLength(flags);
                        byte[] data = reader.readBytes(len);

                        // Write the remapped subindex and remaining data
                        glyphWriter.writeShort(newIndex);
                        glyphWriter.write(data, 0, data.length);

                        count = flags & 0x20;
                        // Bit 0x20 means another component follows; reaching the glyph end while
                        // it is set means the data is truncated, and stopping here keeps the loop
                        // from reading into the next glyph.
                        if (count != 0 && reader.getBaseStream().getPosition() >= glyphEnd) {
                            throw new IllegalArgumentException("Composite glyph data exceeds glyph length: " + glyphIndex);
                        }
                    } while (count != 0);

                    //  If we have more instructions, then completely transfer them
                    //  as well.  Instructions are not modified.
                    if ((flags & 0x100) != 0) {
                        int len = reader.readUInt16() & 0xffff;
                        byte[] data = reader.readBytes(len);
                        glyphWriter.writeShort(len);
                        glyphWriter.write(data, 0, data.length);
                    }
                } else {
                    // Handle simple glyph - step back over the number of contours
                    // that was already read and copy the whole glyph.
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2);
                    // glyphSize includes the two contour bytes read above, so the position is
                    // rewound first.
                    byte[] data = reader.readBytes(glyphSize);
                    glyphWriter.write(data, 0, data.length);
                }

                //  Pad the glyph with a zero byte when the current position
                //  requires it.
                if (NumberFormatter.isOdd(glyphWriter.getBaseStream().getPosition()))
                    glyphWriter.writeByte((byte) 0);
            }

            // Write the corresponding horizontal metric for the current glyph
            metrics.getMetric(glyphIndex).write(outputWriter);
        }

        // Write final glyph offset
        glyphIndexTable.add((int) glyphWriter.getBaseStream().getPosition());
    }


    /**
     * Gets the length to read for a component glyph definition for a specific flag.
     *
     * @param flag The glyph flag.
     * @return The number of bytes that follow the sub-component glyph index.
     */
    private static int getFlagLength(int flag) {
        // Bit 0x01 selects word-sized arguments (4 bytes) rather than byte-sized ones (2 bytes).
        // Then a scale adds 2 bytes (0x08), an x/y scale 4 (0x40) or a 2x2 matrix 8 (0x80); only
        // the first matching bit counts. Example: flags 0x41 give 4 + 4 = 8 bytes.
        int length;
        if ((flag & 0x01) != 0) {
            length = 4;
        } else {
            length = 2;
        }

        if ((flag & 0x08) != 0) {
            length += 2;
        } else if ((flag & 0x40) != 0) {
            length += 4;
        } else if ((flag & 0x80) != 0) {
            length += 8;
        }

        return length;
    }

    private void checkGlyphIndex(int glyphIndex) {
        // glyphIndex + 1 must also be valid because a glyph's size is the difference between its
        // offset and the next one; the table holds one more entry than there are glyphs.
        if (glyphIndex < 0 || glyphIndex + 1 >= glyphOffsets.length) {
            throw new IllegalArgumentException("Glyph index out of range: " + glyphIndex);
        }
    }

    private static CodeMap copyIndexMap(CodeMap map) {
        CodeMap indexes = new CodeMap();
        for (int i = 0; i < map.size(); i++) {
            int key = map.getKeyAt(i);
            indexes.put(((Integer) map.getValueAt(i)).intValue(), Integer.valueOf(key));
        }
        return indexes;
    }
}
