/*
 * Converts a font's glyf table into a split-stream encoding and emits it, with a loca entry,
 * through the writer base class. write checks for a head table and brackets the base class's write
 * with the marker. The writeGlyphTables override runs writeGlyfTable and then writeLocaTable.
 * extractGlyphData walks the glyphs, and encodeGlyph routes each one to the simple or composite
 * encoder. Both encoders append to shared GlyfStreams writers and set per-glyph bounding-box bits,
 * after which a header of counts and stream lengths is written and the streams are copied after it
 * in the same order, so the two orders must stay in step.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.util.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;

class WoffGlyfWriter extends FontWriterBase {
    /**
     * Brackets the base class's write: begin is called before it and end after it, both with null.
     */
    TableMarker marker;

    public WoffGlyfWriter(TrueTypeFontProgram font, Stream stream, int padding, TableMarker marker) {
        super(font, stream, padding);
        this.marker = marker;
    }

    @Override
    public void write() {
        if (font.getFontTables() == null || font.getFontTables().getHead() == null)
            throw new FontFormatException("Head table is absent in original font");

        marker.begin(null);

        super.write();

        marker.end(null);
    }

    @Override
    protected void writeGlyphTables(MemoryStream2 tableBuffer, BigEndianWriter writer, long[] tablesSize) {
        WoffStructures.GlyphBlock glyfBlock = writeGlyfTable(tableBuffer, font.getFontTables().items.get_Item("glyf"));
        writeBlock(glyfBlock, writer);
        tablesSize[0] = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(tablesSize[0], 10) + ValueConverter.toUnsignedLong(glyfBlock.getLength(), 10), 10);

        WoffStructures.GlyphBlock locaBlock = writeLocaTable(tableBuffer, font.getFontTables().items.get_Item("loca"));
        writeBlock(locaBlock, writer);
        tablesSize[0] = ValueConverter.toUnsignedLong(ValueConverter.toUnsignedLong(tablesSize[0], 10) + ValueConverter.toUnsignedLong(locaBlock.getLength(), 10), 10);
    }

    /**
     * Encodes the table through extractGlyphData and appends those bytes to tableBuffer. The
     * block's length is the encoded byte count rather than the source table's size, and its offset
     * is whatever getTableData stores in its second out-array.
     */
    protected WoffStructures.GlyphBlock writeGlyfTable(MemoryStream2 tableBuffer, FontTable2 table) {
        WoffStructures.GlyphBlock block = new WoffStructures.GlyphBlock();

        long offset = 0, length = 0;
        // Single-element arrays act as out-parameters for extractGlyphData and getTableData.
        byte[][] tmpglyfData = {null};
        long[] tmpglyfLength = {0L};
        extractGlyphData(ValueConverter.<TrueTypeGlyfTable>castTo(table, TrueTypeGlyfTable.class), tmpglyfData, tmpglyfLength);
        byte[] glyfData = tmpglyfData[0];
        long glyfLength = tmpglyfLength[0];
        byte[][] tmpdata = {null};
        long[] tmplength = {0L};
        long[] tmpoffset1 = {0L};
        table.getTableData(tmpdata, tmplength, tmpoffset1);
        byte[] data = tmpdata[0];
        offset = tmplength[0];
        length = tmpoffset1[0];
        block.setTag(toTag("glyf"));
        block.setOffset(offset);
        block.setLength(glyfLength);

        tableBuffer.write(glyfData, 0, glyfData.length);
        return block;
    }

    /**
     * Builds a loca block without writing any bytes to tableBuffer; its length is fixed at 0, and
     * its offset comes from the second out-array of getTableData, as in writeGlyfTable.
     */
    protected WoffStructures.GlyphBlock writeLocaTable(MemoryStream2 tableBuffer, FontTable2 table) {
        WoffStructures.GlyphBlock block = new WoffStructures.GlyphBlock();
        long offset = 0, length = 0;
        byte[][] tmpdata = {null};
        long[] tmplength = {0L};
        long[] tmpoffset = {0L};
        table.getTableData(tmpdata, tmplength, tmpoffset);
        byte[] data = tmpdata[0];
        offset = tmplength[0];
        length = tmpoffset[0];
        block.setTag(toTag("loca"));
        block.setOffset(offset);
        block.setLength(0);

        return block;
    }


    /**
     * Builds the encoded glyf bytes into data[0] and their count into nMaxBoxSize[0], clearing
     * both first. Each of the eight temporary streams is disposed in its own nested finally, so
     * every one is released even when a glyph is missing or encoding throws.
     */
    protected void extractGlyphData(TrueTypeGlyfTable glyfTable, byte[][] data, long[] nMaxBoxSize) {
        data[0] = null;
        nMaxBoxSize[0] = 0;
        MemoryStream2 tempGlyphBuffer = new MemoryStream2();
        MemoryStream2 tempXValueStream = new MemoryStream2();
        MemoryStream2 tempYValueStream = new MemoryStream2();
        MemoryStream2 tempContourCountStream = new MemoryStream2();
        MemoryStream2 tempCompositePointsStream = new MemoryStream2();
        MemoryStream2 tempPointCountsStream = new MemoryStream2();
        MemoryStream2 tempBoundingBoxStream = new MemoryStream2();
        MemoryStream2 tempInstructionsStream = new MemoryStream2();

        // The glyph count comes from the font data, not from the glyf table; it sizes hasBbox and
        // bounds the loop, so every id below it must resolve to a glyph.
        int glyphCount = glyfTable.getFont().getFontData().getGlyphCount();

        boolean[] hasBbox = new boolean[glyphCount];
        try {
            try {
                try {
                    try {
                        try {
                            try {
                                try {
                                    try {
                                        BigEndianWriter glyphBufferWriter = new BigEndianWriter(tempGlyphBuffer, false);
                                        BigEndianWriter xValueWriter = new BigEndianWriter(tempXValueStream, false);
                                        BigEndianWriter yValueWriter = new BigEndianWriter(tempYValueStream, false);
                                        BigEndianWriter contourCountWriter = new BigEndianWriter(tempContourCountStream, false);
                                        BigEndianWriter compositePointsWriter = new BigEndianWriter(tempCompositePointsStream, false);
                                        BigEndianWriter pointCountsWriter = new BigEndianWriter(tempPointCountsStream, false);
                                        BigEndianWriter boundingBoxWriter = new BigEndianWriter(tempBoundingBoxStream, false);
                                        BigEndianWriter instructionsWriter = new BigEndianWriter(tempInstructionsStream, false);
                                        GlyfStreams streams = new GlyfStreams(glyphBufferWriter, xValueWriter, yValueWriter, contourCountWriter, compositePointsWriter,
                                                pointCountsWriter, boundingBoxWriter, instructionsWriter, hasBbox);

                                        // Glyph ids run from 0 to glyphCount - 1 in order, and the
                                        // encoders only append, so this order is the order of the
                                        // data in every stream.
                                        for (long glyphId = 0; ValueConverter.toUnsignedLong(glyphId, 10) < glyphCount; glyphId++) {
                                            Glyph glyph = glyfTable.getGlyph(glyphId);
                                            // A null glyph aborts the whole encoding with its id
                                            // in the message, and no partial data is returned.
                                            if (glyph == null)
                                                throw new FontFormatException(StringHelper.format("Can't get glyph with ID={0}", new Object[]{Long.valueOf(glyphId)}));

                                            encodeGlyph(glyph, glyphId, streams);
                                        }

                                        // Bitmap size in bytes, with one bit per glyph rounded up
                                        // to a multiple of 32 bits: 40 glyphs give floor(71 / 32)
                                        // = 2 words, so 8 bytes, of which only the first 5 carry
                                        // bits.
                                        long flagLength = ValueConverter.toUnsignedLong(4 * Math.floor(ValueConverter.toDouble((glyphCount + 31), 9) / 32), 14);
                                        byte[] bitFlags = new byte[(int) ValueConverter.toUnsignedLong(flagLength, 10)];

                                        packBitFlags(streams.hasBbox, bitFlags);

                                        MemoryStream2 mstream = new MemoryStream2();
                                        try {
                                            BigEndianWriter destGlyfWriter = new BigEndianWriter(mstream, false);
                                            try {
                                                // The header is a zero float, the glyph count and
                                                // head's indexToLocFormat, then one length per
                                                // stream in the order writeTo copies them. The
                                                // bounding-box length includes the bitmap that
                                                // precedes the boxes, so 8 bitmap bytes and 16 bytes
                                                // of boxes are recorded as 24.
                                                destGlyfWriter.write((float) 0);
                                                destGlyfWriter.write(ValueConverter.toInt(glyphCount, 9));
                                                destGlyfWriter.write(ValueConverter.toInt(font.getFontTables().getHead().getIndexToLocFormat(), 7));

                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempContourCountStream.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempYValueStream.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempXValueStream.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempGlyphBuffer.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempCompositePointsStream.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(ValueConverter.toLong(flagLength, 10) + tempBoundingBoxStream.getLength(), 11));
                                                destGlyfWriter.writeOffset(ValueConverter.toUnsignedLong(tempInstructionsStream.getLength(), 11));
                                            } finally {
                                                if (destGlyfWriter != null) {
                                                    destGlyfWriter.dispose();
                                                }
                                            }
                                            mstream.seek(0, 2);

                                            // Rewinds the streams so that copyStream, which reads
                                            // from the current position, copies each one from its
                                            // start; without this they would be read from their
                                            // end.
                                            streams.reset();
                                            streams.writeTo(mstream, bitFlags, flagLength);
                                            mstream.close();
                                            data[0] = mstream.toArray();
                                            // The length reported through the second out value
                                            // covers the whole encoded output, header included.
                                            nMaxBoxSize[0] = ValueConverter.toUnsignedLong(data[0].length, 9);
                                        } finally {
                                            if (mstream != null) {
                                                mstream.dispose();
                                            }
                                        }
                                    } finally {
                                        if (tempInstructionsStream != null) {
                                            tempInstructionsStream.dispose();
                                        }
                                    }
                                } finally {
                                    if (tempBoundingBoxStream != null) {
                                        tempBoundingBoxStream.dispose();
                                    }
                                }
                            } finally {
                                if (tempPointCountsStream != null) {
                                    tempPointCountsStream.dispose();
                                }
                            }
                        } finally {
                            if (tempCompositePointsStream != null) {
                                tempCompositePointsStream.dispose();
                            }
                        }
                    } finally {
                        if (tempContourCountStream != null) {
                            tempContourCountStream.dispose();
                        }
                    }
                } finally {
                    if (tempYValueStream != null) {
                        tempYValueStream.dispose();
                    }
                }
            } finally {
                if (tempXValueStream != null) {
                    tempXValueStream.dispose();
                }
            }
        } finally {
            if (tempGlyphBuffer != null) {
                tempGlyphBuffer.dispose();
            }
        }
    }

    /**
     * Writes the glyph's contour count to contourStream, using -1 to mark composites, then hands
     * off to the matching encoder. A simple glyph with 0 contours writes nothing else, so it gets
     * no bitmap bit, no instruction count and no instructions.
     */
    private void encodeGlyph(Glyph glyph, long glyphId, GlyfStreams streams) {
        WoffStructures.GlyphDescriptor descriptor = getGlyphDescriptor(glyph);
        if (ValueConverter.isInstanceOf(glyph, CompositeGlyph.class)) {
            streams.contourStream.write(ValueConverter.toShort(-1, 9));
            encodeCompositeGlyph(ValueConverter.<CompositeGlyph>castTo(glyph, CompositeGlyph.class), glyphId, descriptor, streams);
        } else {
            int contourCount = descriptor.getContourCount();
            streams.contourStream.write(ValueConverter.toShort(contourCount, 9));

            if (contourCount == 0)
                return;

            encodeSimpleGlyph(glyph, glyphId, descriptor, streams);
        }
    }

    /**
     * Appends one simple glyph: an explicit box only when it differs from the glyph's own bounds,
     * then the descriptor's component indices, each contour's points, and the instruction count
     * and bytes.
     */
    private void encodeSimpleGlyph(Glyph glyph, long glyphId, WoffStructures.GlyphDescriptor descriptor, GlyfStreams streams) {
        // An empty outline must come with an all-zero bounding box; any non-zero edge throws.
        if (descriptor.isEmptyOutline()) {
            GlyphMetrics2 emptyBounds = glyph.getBounds();

            if (emptyBounds.getXMin() != 0 || emptyBounds.getXMax() != 0 || emptyBounds.getYMin() != 0 || emptyBounds.getYMax() != 0)
                throw new FontFormatException("Incorrect bounding box for glyph with empty contours");
        }

        GlyphMetrics2 bounds = descriptor.getBounds();
        // When the descriptor's bounds match the glyph's bounds, no box is stored and the bit
        // stays clear. Otherwise the bit is set and four shorts go to bboxStream in xMin, yMin,
        // xMax, yMax order.
        if (!bounds.matches(glyph.getBounds())) {
            streams.hasBbox[(int) glyphId] = true;
            streams.bboxStream.write(ValueConverter.toShort(bounds.getXMin(), 14));
            streams.bboxStream.write(ValueConverter.toShort(bounds.getYMin(), 14));
            streams.bboxStream.write(ValueConverter.toShort(bounds.getXMax(), 14));
            streams.bboxStream.write(ValueConverter.toShort(bounds.getYMax(), 14));
        }

        // Each index goes to yStream through write255UShort, in descriptor order.
        int[] indexes = descriptor.getComponentIndices();
        for (int i = 0; i < indexes.length; i++) {
            write255UShort(ValueConverter.toIntClamped(indexes[i], 8), streams.yStream);
        }

        TrueTypeGlyfTable.Contour[] contours = descriptor.getContours();
        for (TrueTypeGlyfTable.Contour contour : contours) {
            GlyphPoint[] convertedPoints = contour.getPoints();
            writeContourPoints(convertedPoints, streams.xStream, streams.flagStream);
        }

        byte[] instructions = descriptor.getInstructions();
        // The instruction count is written for every simple glyph that reaches this point, even
        // when it is 0, but the bytes are written only when there are some.
        write255UShort(instructions.length, streams.flagStream);
        if (instructions.length != 0) {
            streams.instructionStream.write(instructions);
        }
    }

    /**
     * A composite glyph always stores an explicit box taken from its own bounds and sets its bit.
     * Each component then writes its flags, glyph index, two arguments and four transform values
     * to compositeStream.
     */
    private void encodeCompositeGlyph(CompositeGlyph compositeGlyph, long glyphId, WoffStructures.GlyphDescriptor descriptor, GlyfStreams streams) {
        GlyphMetrics2 bounds = compositeGlyph.getBounds();
        streams.hasBbox[(int) glyphId] = true;
        streams.bboxStream.write(ValueConverter.toShort(bounds.getXMin(), 14));
        streams.bboxStream.write(ValueConverter.toShort(bounds.getYMin(), 14));
        streams.bboxStream.write(ValueConverter.toShort(bounds.getXMax(), 14));
        streams.bboxStream.write(ValueConverter.toShort(bounds.getYMax(), 14));
        byte[] instructions = descriptor.getInstructions();


        for (int i = 0; i < compositeGlyph.getComponents().size(); i++) {
            GlyphComponent component = compositeGlyph.getComponents().get(i);


            // Flags are rebuilt rather than copied: only bits 1 and 2 come from the component, and
            // 0x80 is always added.
            int flags = 0;
            if ((component.getFlags() & 1) != 0)
                flags |= 1;

            {
                // a full 2x2 transform is always written below
                flags |= 0x80;
            }

            if ((component.getFlags() & 2) != 0)
                flags |= 2;

            if (i < compositeGlyph.getComponents().size() - 1) {
                // more components follow
                flags = ValueConverter.toInt(ValueConverter.toIntClamped(flags, 8) | ValueConverter.toIntClamped(32, 8), 9);
            } else if (instructions.length != 0) {
                // instructions follow the last component
                flags = ValueConverter.toInt(ValueConverter.toIntClamped(flags, 8) | ValueConverter.toIntClamped(256, 8), 9);
            }

            {
                streams.compositeStream.write(flags);
            }

            // The component's reference must resolve to a GlyphId2; anything else throws with the
            // composite's id.
            GlyphId2 glyphRef = ValueConverter.castTo(component.getReference().getIdentifier().getIndex(), GlyphId2.class);
            if (glyphRef == null)
                throw new FontFormatException(StringHelper.format("Incorrect component index for composite glyph with Id = {0}", new Object[]{Long.valueOf(glyphId)}));

            streams.compositeStream.write(ValueConverter.toInt(glyphRef.getIndex(), 10));

            short x = component.getArg1();
            short y = component.getArg2();
            // Bit 1 selects the argument width. With it set, both arguments are written as shorts;
            // without it, each is cast to a byte, which keeps only the low 8 bits (300 becomes
            // 44).
            if ((flags & 1) != 0) {
                streams.compositeStream.write(x);
                streams.compositeStream.write(y);
            } else {
                streams.compositeStream.write((byte) x);
                streams.compositeStream.write((byte) y);
            }

            // All four transform values are written for every component, in A, B, C, D order,
            // which matches the 0x80 bit set above.
            streams.compositeStream.write(component.getTransform().getA());
            streams.compositeStream.write(component.getTransform().getB());
            streams.compositeStream.write(component.getTransform().getC());
            streams.compositeStream.write(component.getTransform().getD());
        }

        // As with the 256 flag, the count and bytes are written only when instructions exist;
        // unlike a simple glyph, a zero count is not written.
        if (instructions.length != 0) {
            write255UShort(instructions.length, streams.flagStream);
            streams.instructionStream.write(instructions);

        }
    }

    /**
     * Sets bit i in byte i / 8, most significant bit first: glyph 10 lands in byte 1 with mask
     * 2^(7 - 2) = 32. Bits past the glyph count stay zero, and the flagLength sizing gives
     * bitFlags enough bytes for every glyph.
     */
    private void packBitFlags(boolean[] has, byte[] bitFlags) {
        for (int i = 0; i < has.length; i++) {
            if (has[i])
                bitFlags[ValueConverter.toIntClamped(MathHelper.floor(ValueConverter.toDouble(i, 9) / 8), 14)] = ValueConverter.toByte(ValueConverter.toIntClamped(bitFlags[ValueConverter.toIntClamped(MathHelper.floor(ValueConverter.toDouble(i, 9) / 8), 14)], 6) | ValueConverter.toIntClamped(ValueConverter.toByte(MathHelper.pow(2, (7 - (i % 8))), 14), 6), 9);
        }
    }

    /**
     * Bundles the writers and the per-glyph box bits that the encoders share. The constructor's
     * parameter order fixes which stream each field holds; for example, extractGlyphData passes
     * its glyph buffer writer in as flagStream.
     */
    static private class GlyfStreams {
        public BigEndianWriter flagStream;
        public BigEndianWriter xStream;
        public BigEndianWriter yStream;
        public BigEndianWriter contourStream;
        public BigEndianWriter compositeStream;
        public BigEndianWriter pointCountStream;
        public BigEndianWriter bboxStream;
        public BigEndianWriter instructionStream;
        public boolean[] hasBbox;

        public GlyfStreams(BigEndianWriter flagStream, BigEndianWriter xStream, BigEndianWriter yStream, BigEndianWriter contourStream, BigEndianWriter compositeStream, BigEndianWriter pointCountStream, BigEndianWriter bboxStream, BigEndianWriter instructionStream, boolean[] hasBbox) {
            this.flagStream = flagStream;
            this.xStream = xStream;
            this.yStream = yStream;
            this.contourStream = contourStream;
            this.compositeStream = compositeStream;
            this.pointCountStream = pointCountStream;
            this.bboxStream = bboxStream;
            this.instructionStream = instructionStream;
            this.hasBbox = hasBbox;
        }

        /**
         * Sets each copied writer back to position 0; this must run after every glyph is encoded
         * and before writeTo.
         */
        public void reset() {
            this.contourStream.setPosition(0L);
            this.yStream.setPosition(0L);
            this.xStream.setPosition(0L);
            this.flagStream.setPosition(0L);
            this.compositeStream.setPosition(0L);
            this.bboxStream.setPosition(0L);
            this.instructionStream.setPosition(0L);
        }

        /**
         * Concatenates the streams in the order the header lists their lengths, placing the
         * bounding-box bitmap (flagLength bytes) directly before the boxes. Changing this order
         * without changing the header makes the recorded lengths point at the wrong data.
         */
        public void writeTo(Stream destGlyfWriter, byte[] bitFlags, long flagLength) {
            copyStream(this.contourStream.getStream(), destGlyfWriter);
            copyStream(this.yStream.getStream(), destGlyfWriter);
            copyStream(this.xStream.getStream(), destGlyfWriter);
            copyStream(this.flagStream.getStream(), destGlyfWriter);
            copyStream(this.compositeStream.getStream(), destGlyfWriter);
            destGlyfWriter.seek(0, 2);
            destGlyfWriter.write(bitFlags, 0, ValueConverter.toIntClamped(flagLength, 10));
            copyStream(this.bboxStream.getStream(), destGlyfWriter);
            copyStream(this.instructionStream.getStream(), destGlyfWriter);
        }

        /**
         * Copies getLength() bytes starting at fromStream's current position, so it depends on the
         * stream having been rewound.
         */
        private void copyStream(Stream fromStream, Stream toStream) {
            byte[] buffer = new byte[(int) fromStream.getLength()];
            fromStream.read(buffer, 0, buffer.length);
            toStream.write(buffer, 0, buffer.length);
        }
    }

}
