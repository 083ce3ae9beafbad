/*
 * Copies and decodes glyph outlines from a font's loca and glyf tables. buildGlyphs reads the loca
 * offsets, then copies each mapped glyph in new-index order into outlinesB with its horizontal
 * metric in outlinesC. While doing so it renumbers composite components and appends any component
 * not yet mapped, then writes the new offsets to outlinesA. loadSubGlyphs reads the same offsets
 * but decodes each mapped glyph into a GlyphPathScaler instead. Every step moves the one shared
 * reader's stream position and uses glyphOffsets, so readLocaTable must run before any glyph is
 * read.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.glyphs;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.EnumMarker;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.BinaryWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.ConversionUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.IntList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support2.SortedIntList;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

import java.util.HashSet;
import java.util.Set;

public class GlyphLoader {
    private final BinaryReader reader;
    private final boolean shortLoca;
    /**
     * Byte offsets of each glyph inside the glyf table, indexed by old glyph index; glyph i spans
     * glyphOffsets[i] up to glyphOffsets[i + 1], so the last glyph needs a trailing entry.
     */
    private int[] glyphOffsets;
    /**
     * Start position of each copied glyph in outlinesB plus one closing entry after the last, so
     * its count is the number of copied glyphs plus one.
     */
    private IntList glyphIndexMap;
    /**
     * Glyph indices currently being decoded by readGlyph; a composite that leads back to a glyph
     * already in this set is skipped instead of recursing forever.
     */
    private final Set<Integer> glyphsInProgress = new HashSet<Integer>();

    /**
     * New offset table, filled by buildIndexTable; null until buildGlyphs has run.
     */
    private MemoryStream2 outlinesA;

    public final MemoryStream2 getOutlinesA() {
        return outlinesA;
    }

    /**
     * Copied glyph data for the new glyph order, filled by writeGlyphData.
     */
    private MemoryStream2 outlinesB;

    public final MemoryStream2 getOutlinesB() {
        return outlinesB;
    }

    /**
     * One horizontal metric per copied glyph, in the same order as the glyphs in outlinesB.
     */
    private MemoryStream2 outlinesC;

    public final MemoryStream2 getOutlinesC() {
        return outlinesC;
    }

    public GlyphLoader(BinaryReader reader, boolean shortLoca) {
        this.reader = reader;
        this.shortLoca = shortLoca;
    }

    public final int buildGlyphs(TableRecord locaTable, TableRecord glyfTable, HorizontalMetrics metricTable, SortedIntList maps) {
        // The order matters: offsets are needed to find each glyph, and the index table is built
        // from positions gathered while the glyphs are written.
        readLocaTable(locaTable);
        writeGlyphData(glyfTable, metricTable, maps);
        buildIndexTable();
        // Subtracting the closing offset gives the number of glyphs copied, which includes
        // component glyphs appended to maps during the copy.
        return this.glyphIndexMap.getCount() - 1;
    }

    public final ObjectMap loadSubGlyphs(TableRecord locaTable, TableRecord glyfTable, SortedIntList maps, int scaleSize) {
        readLocaTable(locaTable);
        ObjectMap res = new ObjectMap();
        // maps runs old index to new index; the inverse lets the loop walk glyphs in new-index
        // order, e.g. maps {5 -> 0, 9 -> 1} stores glyph 5 under key 0 and glyph 9 under key 1.
        SortedIntList cmap = invertMap(maps);

        for (int i = 0; i < cmap.size(); i++) {
            // A fresh scaler per mapped glyph, so the components of one composite share a path
            // while separate glyphs never do.
            GlyphPathScaler gm = new GlyphPathScaler(scaleSize);
            int glyphIndex = TypeCast.as(cmap.getValueAt(i), int.class);
            readGlyph(glyphIndex, glyfTable, gm);
            res.put(i, gm);
        }

        return res;
    }

    private void readGlyph(int glyphIndex, TableRecord glyfTable, GlyphPathScaler gm) {
        // add returns false when this index is already being read, which breaks cycles among
        // composites that refer to one another.
        if (!glyphsInProgress.add(glyphIndex)) {
            return;
        }
        try {
            // Equal neighbouring offsets mean an empty glyph with no outline; nothing is added to
            // the path, and the finally block still clears the in-progress mark.
            if (glyphOffsets[glyphIndex + 1] == glyphOffsets[glyphIndex]) {
                return;
            }
            reader.getStream().setPosition(glyfTable.topOffset + glyphOffsets[glyphIndex]);
            // The contour count is only peeked at: the position goes back two bytes so both
            // readers below start at the glyph header, and a negative count marks a composite.
            short contours = reader.readInt16();
            reader.getStream().setPosition(reader.getStream().getPosition() - 2);
            if (contours < 0) {
                readCompositeComponents(gm, glyfTable);
            } else {
                readSimpleGlyph(gm);
            }
        } finally {
            glyphsInProgress.remove(glyphIndex);
        }
    }

    private void readCompositeComponents(GlyphPathScaler gm, TableRecord glyfTable) {
        // Skips the glyph header: the contour count and four bounding-box values, five 16-bit
        // fields in all.
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        int flags;
        do {
            // Each component record starts with its flags and the index of the glyph it uses, both
            // kept to their low 16 bits.
            flags = 0x0000FFFF & reader.readUInt32();
            int glyphIndex2 = 0x0000FFFF & reader.readUInt32();
            int arg1 = 0;
            int arg2 = 0;
            if ((flags & CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                arg1 = 0x0000FFFF & reader.readUInt32();
                arg2 = 0x0000FFFF & reader.readUInt32();
            } else {
                arg1 = reader.readByte() & 0x000000FF;
                arg2 = reader.readByte() & 0x000000FF;
            }

            // transformation values are read but not applied
            if ((flags & CompositeGlyphFlags.WE_HAVE_A_SCALE) != 0) {
                readF2Dot14();
            } else if ((flags & CompositeGlyphFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                readF2Dot14();
                readF2Dot14();
            } else if ((flags & CompositeGlyphFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // The position after the transform is saved because reading the component glyph moves
            // the shared stream; it is restored before the next record is read.
            long pos = reader.getStream().getPosition();
            if ((flags & CompositeGlyphFlags.ARGS_ARE_XY_VALUES) != 0) {
                // Arguments were read unsigned; casting back to short or byte restores their sign,
                // e.g. the byte 0xFE becomes -2.
                if ((flags & CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                    arg1 = (short) arg1;
                    arg2 = (short) arg2;
                } else {
                    arg1 = (byte) arg1;
                    arg2 = (byte) arg2;
                }
                // Offsets are multiplied by 10 before the path is translated, so arguments (3, -2)
                // move it by (30, -20).
                gm.getPath().translate(arg1 * 10, arg2 * 10);
            }

            // The component is drawn onto the same path, so every component of a composite
            // accumulates in gm.
            readGlyph(glyphIndex2, glyfTable, gm);
            reader.getStream().setPosition(pos);
        } while ((flags & CompositeGlyphFlags.MORE_COMPONENTS) != 0);

        // After the loop, flags holds the last component's flags, which is where the instruction
        // bit is tested.
        if ((flags & CompositeGlyphFlags.WE_HAVE_INSTRUCTIONS) != 0) {
            int instructionSize = 0x0000FFFF & reader.readUInt32();
            reader.readBytes(instructionSize); // skip instructions
        }
    }

    private void readSimpleGlyph(GlyphPathScaler gm) {
        short contours = reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();

        // One entry per contour, holding the index of that contour's last point.
        int[] endPts = new int[contours];

        for (int i = 0; i < contours; i++) {
            endPts[i] = 0x0000FFFF & reader.readUInt32();
        }

        int pointCount = 0;
        for (int i = 0; i < endPts.length; i++) {
            // With endPts {3, 7} this gives 4 and then 8, the last end point plus one, which is
            // the point count used below.
            pointCount = 1 + (pointCount < endPts[i] ? endPts[i] : pointCount);
        }

        int instructionSize = 0x0000FFFF & reader.readUInt32();
        reader.readBytes(instructionSize); // skip instructions

        byte[] flags = new byte[pointCount];

        // flags; bit 3 marks a repeat count
        for (int i = 0; i < pointCount; i++) {
            byte flag = reader.readByte();
            flags[i] = flag;

            boolean[] bits = ConversionUtils.decodeFlags(flags[i]);
            if (bits[3]) {
                // A repeat count copies the same flag onto the following points and moves i past
                // them, stopping at pointCount; e.g. repeat 2 at i = 0 fills flags[0] to flags[2].
                int repeats = reader.readByte() & 0x000000FF;
                for (int r = 0; r < repeats && i + 1 < pointCount; r++) {
                    i++;
                    flags[i] = flag;
                }
            }
        }

        // dx; bit 1 short vector, bit 4 positive or same
        int[] dx = new int[pointCount];
        for (int i = 0; i < pointCount; i++) {
            boolean[] bits = ConversionUtils.decodeFlags(flags[i]);
            // A short value is one unsigned byte signed by bit 4, e.g. byte 5 with bit 4 clear
            // gives -5. Otherwise, bit 4 set reads nothing and leaves the fresh 0, and bit 4 clear
            // reads a signed 16-bit delta.
            if (bits[1]) {
                int val = (reader.readByte() & 0x000000FF);
                dx[i] = val * (bits[4] ? 1 : -1);
            } else {
                dx[i] = bits[4] ? dx[i] : (int) reader.readInt16();
            }
        }
        // dy; bit 2 short vector, bit 5 positive or same
        int[] dy = new int[pointCount];
        for (int i = 0; i < pointCount; i++) {
            boolean[] bits = ConversionUtils.decodeFlags(flags[i]);

            // Same scheme as for dx, using bits 2 and 5; every x value is read before any y value,
            // matching how the glyph stores them.
            if (bits[2]) {
                int val = (reader.readByte() & 0x000000FF);
                dy[i] = val * (bits[5] ? 1 : -1);
            } else {
                dy[i] = bits[5] ? dy[i] : (int) reader.readInt16();
            }
        }

        int endPtsIndex = 0;
        for (int i = 0; i < pointCount; i++) {
            boolean[] flagsparsed = ConversionUtils.decodeFlags(flags[i]);

            // endPts is walked in order, so a point is an end point only when it equals the next
            // unmatched end index; this is where each contour closes.
            boolean endPoint = endPtsIndex < endPts.length && endPts[endPtsIndex] == i;
            if (endPoint) {
                endPtsIndex++;
            }

            // bit 0 marks an on-curve point
            gm.getPath().addPoint(dx[i], dy[i], flagsparsed[0], endPoint);
        }
    }

    private float readF2Dot14() {
        short n = reader.readInt16();
        return (float) (n >> 14) + (n & 0x3FFF) / 0x3FFF;
    }

    private void readLocaTable(TableRecord locaTable) {
        reader.getStream().setPosition(locaTable.topOffset);
        int count;

        if (shortLoca) {
            // Short entries are 16-bit values holding half the offset, so each is doubled, e.g. an
            // entry of 256 gives offset 512; there are advance / 2 of them.
            count = locaTable.advance / 2;
            glyphOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                glyphOffsets[i] = (0x0000FFFF & reader.readUInt32()) * 2;
            }
        } else {
            // Long entries are 32-bit offsets used as read, four bytes each.
            count = locaTable.advance / 4;
            glyphOffsets = new int[count];
            for (int i = 0; i < count; i++) {
                glyphOffsets[i] = reader.readInt32();
            }
        }
    }

    private void buildIndexTable() {
        outlinesA = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(this.outlinesA);

        int count = glyphIndexMap.getCount();
        if (shortLoca) {
            for (int i = 0; i < count; i++) {
                // Short entries store half the offset, reversing the doubling in readLocaTable,
                // e.g. 512 is written as 256.
                writer.writeInt16(glyphIndexMap.getItem(i) / 2);
            }
        } else {
            for (int i = 0; i < count; i++) {
                writer.writeInt32(glyphIndexMap.getItem(i));
            }
        }
    }

    private void writeGlyphData(TableRecord glyfTable, HorizontalMetrics metricTable, SortedIntList maps) {
        SortedIntList cmap = invertMap(maps);
        this.glyphIndexMap = new IntList();
        this.outlinesB = new MemoryStream2();
        BinaryWriter glyfWriter = new BinaryWriter(outlinesB);
        this.outlinesC = new MemoryStream2();
        BinaryWriter hMetricWriter = new BinaryWriter(outlinesC);

        for (int i = 0; i < cmap.size(); i++) {

            // The start offset is recorded before anything is written, even for empty glyphs, so
            // an empty glyph gets the same offset as the glyph after it.
            this.glyphIndexMap.add((int) glyfWriter.getStream().getPosition());
            int glyphIndex = TypeCast.as(cmap.getValueAt(i), int.class);
            this.reader.getStream().setPosition(glyfTable.topOffset + glyphOffsets[glyphIndex]);
            // len is the glyph's byte length in the source table; zero means an empty glyph, which
            // copies no outline but still gets a metric.
            int len = glyphOffsets[glyphIndex + 1] - glyphOffsets[glyphIndex];

            if (len > 0) {
                short contours = reader.readInt16();
                if (contours < 0) {
                    // Composite: the negative contour count and the eight bounding-box bytes are
                    // copied unchanged.
                    glyfWriter.writeInt16(contours);
                    byte[] bounds = reader.readBytes(8);
                    glyfWriter.writeBytes(bounds, 0, bounds.length);

                    int flags;
                    do {
                        flags = 0x0000FFFF & reader.readUInt32();
                        glyfWriter.writeInt16(flags);
                        int glyphIndex2 = 0x0000FFFF & reader.readUInt32();

                        int glyph2;
                        // Component indices are renumbered. An unmapped component gets the index
                        // after the largest in cmap and is added to both maps, so this same loop
                        // copies it later as cmap.size() grows, e.g. after new indices 0 to 4 it
                        // becomes 5. The caller's maps is changed in place.
                        Object tempInt32 = maps.get(glyphIndex2);
                        if (tempInt32 != null) {
                            glyph2 = TypeCast.as(tempInt32, int.class);
                        } else {
                            glyph2 = cmap.getKeyAt(cmap.size() - 1) + 1;
                            maps.add(glyphIndex2, glyph2);
                            cmap.add(glyph2, glyphIndex2);
                        }

                        // The rest of the record, the arguments plus any transform, is copied as
                        // raw bytes whose length comes from getComponentSize.
                        int argSize = GlyphLoader.getComponentSize(flags);

                        byte[] args = reader.readBytes(argSize);
                        glyfWriter.writeInt16(glyph2);
                        glyfWriter.writeBytes(args, 0, args.length);
                    } while ((flags & CompositeGlyphFlags.MORE_COMPONENTS) != 0);

                    if ((flags & CompositeGlyphFlags.WE_HAVE_INSTRUCTIONS) != 0) {
                        int instructionSize = 0x0000FFFF & reader.readUInt32();
                        byte[] instruct = reader.readBytes(instructionSize);
                        glyfWriter.writeInt16(instructionSize);
                        glyfWriter.writeBytes(instruct, 0, instruct.length);
                    }
                } else {
                    // Simple glyph: the position moves back over the contour count just read, and
                    // all len bytes are copied unchanged.
                    reader.getStream().setPosition(reader.getStream().getPosition() - 2);
                    byte[] buffer = reader.readBytes((int) len);
                    glyfWriter.writeBytes(buffer, 0, buffer.length);
                }

                // A zero byte is appended whenever needsPadding reports that the written length
                // needs it, which also shifts the next glyph's recorded offset.
                if(ConversionUtils.needsPadding(glyfWriter.getStream().getPosition())) {
                    glyfWriter.writeByte((byte)0);
                }
            }
            // The metric is looked up by old glyph index and written once per pass in new-index
            // order, empty glyphs included, so outlinesC lines up with outlinesB.
            HorizontalMetric metric = metricTable.getMetric(glyphIndex);
            metric.copy().write(hMetricWriter);
        }

        // The closing offset marks where the last glyph ends, giving glyphIndexMap one more entry
        // than there are glyphs.
        this.glyphIndexMap.add((int) glyfWriter.getStream().getPosition());
    }

    private static int getComponentSize(int flags) {
        // Arguments take 4 bytes as words or 2 as bytes, plus 2, 4 or 8 bytes for one scale,
        // separate x and y scales or a 2x2 matrix; e.g. word arguments with x and y scales give 8.
        int argSize = (flags & CompositeGlyphFlags.ARG_1_AND_2_ARE_WORDS) != 0 ? 4 : 2;
        argSize += (flags & CompositeGlyphFlags.WE_HAVE_A_SCALE) != 0 ? 2 : (flags & CompositeGlyphFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0 ? 4 : (flags & CompositeGlyphFlags.WE_HAVE_A_TWO_BY_TWO) != 0 ? 8 : 0;
        return argSize;
    }

    /**
     * Swaps keys and values, so an old -> new entry becomes new -> old.
     */
    private static SortedIntList invertMap(SortedIntList list) {
        SortedIntList result = new SortedIntList();
        int count = list.size();

        for (int i = 0; i < count; i++) {
            int k = list.getKeyAt(i);
            result.add(TypeCast.as(list.getValueAt(i), int.class), k);
        }

        return result;
    }

    @EnumMarker
    private static final class CompositeGlyphFlags extends EnumBase {
        /**
         * Bit masks tested against each component's flags word.
         */
        public static final int ARG_1_AND_2_ARE_WORDS = 1;
        public static final int ARGS_ARE_XY_VALUES = 2;
        public static final int ROUND_XY_TO_GRID = 4;
        public static final int WE_HAVE_A_SCALE = 8;
        public static final int RESERVED = 16;
        public static final int MORE_COMPONENTS = 32;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 64;
        public static final int WE_HAVE_A_TWO_BY_TWO = 128;
        public static final int WE_HAVE_INSTRUCTIONS = 256;
        public static final int USE_MY_METRICS = 512;

        static {
            // Registers the same names and values with EnumBase, so this list and the constants
            // above must be kept in step.
            EnumBase.register(new EnumBase.ConstantInfo(CompositeGlyphFlags.class, Integer.class) {
                {
                    addConstant("ARG_1_AND_2_ARE_WORDS", 1L);
                    addConstant("ARGS_ARE_XY_VALUES", 2L);
                    addConstant("ROUND_XY_TO_GRID", 4L);
                    addConstant("WE_HAVE_A_SCALE", 8L);
                    addConstant("RESERVED", 16L);
                    addConstant("MORE_COMPONENTS", 32L);
                    addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                    addConstant("WE_HAVE_A_TWO_BY_TWO", 128L);
                    addConstant("WE_HAVE_INSTRUCTIONS", 256L);
                    addConstant("USE_MY_METRICS", 512L);
                }
            });
        }
    }
}
