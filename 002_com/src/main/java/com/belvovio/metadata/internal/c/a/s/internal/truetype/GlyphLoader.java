/*
 * Reads TrueType glyph outlines into GlyphSource objects and encodes outlines back into
 * glyph-table bytes. loadGlyph feeds readGlyph, which fills in the metrics and bounding box and
 * then passes to readSimpleGlyph or to readCompoundGlyph; readCompoundGlyph calls readGlyph again
 * for each component. encodeGlyph turns a glyph into bytes and appends them to glyphData, with
 * glyphKeys mapping each glyph's font-and-index key to its position in that list. In cache-backed
 * mode, loadGlyph reads its bytes from glyphData by index and writeGlyphData joins them.
 * Components must therefore be encoded before the composites that reference them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.exceptions.GlyphParseException;
import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.streams.MemoryStream;
import com.belvovio.metadata.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class GlyphLoader extends BaseTable {
    /**
     * Encoded glyph byte arrays in the order encodeGlyph added them; an item's position is the
     * glyph index that composites and loadGlyph use in cache-backed mode.
     */
    private ItemList<byte[]> glyphData = new ItemList<byte[]>();
    /**
     * Maps the key from buildCacheKey to a position in glyphData, so each source glyph is encoded
     * at most once.
     */
    private Dictionary2<String, Integer> glyphKeys = new Dictionary2<String, Integer>();

    public GlyphLoader(TableDirectory directory, TableRecord record) {
        super(directory, record);
    }

    public GlyphLoader(FontContext context, long protoTable, long protoOffset, long protoLength) {
        super(context, protoTable, protoOffset, protoLength);
    }

    /**
     * Each call parses the glyph again from its stream; no parsed GlyphSource is kept.
     */
    public GlyphSource getGlyph(int index) {
        return loadGlyph(index);
    }

    /**
     * Collects the component glyph ids of a composite glyph into result, without duplicates and
     * without reading any outlines. Nothing is added for an empty glyph or for a simple glyph
     * (contour count zero or more).
     */
    public final void readCompositeRefs(int index, CompositeRefSet result) {
        BinaryReader reader = new BinaryReader(getFontTable().getGlyphStream(index));
        try {
            long offset = getFont().getLocaTable().getOffsets().getOffset(index);
            long nextOffset = getFont().getLocaTable().getOffsets().getOffset(index + 1);
            // An entry that is zero-length or reversed has no outline data, so there are no
            // components to collect.
            if (MathHelper.sign((int) nextOffset - (int) offset) <= 0) {
                return;
            }

            // The absolute position is the table offset plus the glyph's own offset, both treated
            // as unsigned 32-bit values.
            reader.seek(((long) (getTableOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            short numberOfContours = reader.readInt16();
            if (numberOfContours >= 0) {
                return;
            }


            // Skips the four 2-byte bounding box values (xMin, yMin, xMax, yMax), leaving the
            // reader on the first component record.
            reader.seek(reader.getPosition() + 8);

            int flags;
            do {
                flags = reader.readUInt16();
                GlyphId glyphId = new GlyphId(((int) reader.readUInt16()) & 0xFFFF);
                if (!result.contains(glyphId)) {
                    result.add(glyphId);
                }


                // Bit 32 means another component follows; without it the record just read was the
                // last one.
                if (((flags & 0xFFFF) & 32) == 0) {
                    return;
                }


                int size;
                // Bit 1 selects two 2-byte arguments (4 bytes) over two 1-byte arguments (2
                // bytes).
                if (((flags & 0xFFFF) & 1) != 0) {
                    size = 4;
                } else {
                    size = 2;
                }

                // The scale adds one 2-byte value (bit 8), two (bit 64) or, below, four (bit 128).
                // For example, flags 41 (1|8|32) give 4 + 2 = 6 bytes to skip before the next
                // record.
                if (((flags & 0xFFFF) & 8) != 0) {
                    size += 2;
                } else if (((flags & 0xFFFF) & 64) != 0) {
                    size += 4;
                }


                if (((flags & 0xFFFF) & 128) != 0) {
                    size += 8;
                }


                // Moves past the arguments and the transform so the next read hits the next
                // component's flags.
                reader.seek(reader.getPosition() + size);
            } while (((flags & 0xFFFF) & 32) != 0);
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }

    /**
     * Parsing errors never reach the caller: a glyph that fails to parse is returned as an empty
     * GlyphSource of kind 1, which encodeGlyph later writes as zero bytes.
     */
    private GlyphSource loadGlyph(int glyphIndex) {
        GlyphSource glyphSource = null;
        DataStream dataStream;
        // Cache-backed loaders read the bytes encodeGlyph stored, so glyphIndex here is a position
        // in glyphData, not an index in the font's loca table.
        if (!isCacheBacked()) {
            dataStream = getFontTable().getGlyphStream(glyphIndex);
        } else {
            dataStream = new ByteArrayStream(glyphData.get_Item(glyphIndex));
        }
        BinaryReader bytesReader = new BinaryReader(dataStream);
        try {
            // One-element arrays act as out parameters. The depth counter is shared with every
            // nested readGlyph call made for this glyph.
            int[] glyphDepth = new int[]{0};
            GlyphSource[] out = new GlyphSource[]{glyphSource};
            readGlyph(bytesReader, glyphIndex, out, glyphDepth);
            glyphSource = out[0];
            // Units per em is set only after the whole tree has been read, and only on the
            // top-level glyph.
            glyphSource.setUnitsPerEm((int) getFont().getHeader().getUnitsPerEm());
        } catch (GlyphParseException e) {
            TraceLog.write(StringHelper.format("parsing of glyph#{0} failed. exception: {1}", glyphIndex, e.toString()));
            glyphSource = new GlyphSource();
            glyphSource.setUnitsPerEm((int) getFont().getHeader().getUnitsPerEm());
            glyphSource.setKind(1);
        } finally {
            if (bytesReader != null)
                bytesReader.dispose();
        }
        return glyphSource;
    }

    /**
     * Fills glyph[0] with one glyph's outline, side bearings, advance width and bounding box. The
     * byte range comes from the loca offsets, or is the whole stream when the table is a
     * GlyphTable or the loader is cache-backed.
     */
    private void readGlyph(BinaryReader binaryReader, int index, GlyphSource[] glyph, int[] nestedCount) {
        long offset;
        long nextOffset;
        if (TypeConverter.isInstanceOf(getFontTable(), GlyphTable.class)) {
            offset = 0;
            nextOffset = binaryReader.getLength() & 0xFFFFFFFFL;
        } else if (!isCacheBacked()) {
            offset = getFont().getLocaTable().getOffsets().getOffset(index);
            nextOffset = getFont().getLocaTable().getOffsets().getOffset(index + 1);
        } else {
            offset = 0;
            nextOffset = binaryReader.getLength() & 0xFFFFFFFFL;
        }
        double advance = 0;
        double tsb = 0;
        BoundingBox box = new BoundingBox();
        double lsb0 = 0;
        double tsb0 = 0;
        // Takes the horizontal metrics. When there is a single metric, its advance applies to
        // every glyph, and glyphs after the first take their left bearing from the extra bearing
        // array at index - 1. Otherwise glyphs past the metric count use the extra advance, and
        // their bearing index is index - count. For example, with 3 metrics, glyph 5 reads bearing
        // 2.
        if (getFont().getHorizontalMetrics() != null) {
            if (getFont().getHorizontalMetrics().getMetrics().getCount() == 1) {
                advance = getFont().getHorizontalMetrics().getMetrics().getMetric(0).getAdvanceWidth() & 0xFFFF;
                if (index == 0) {
                    lsb0 = getFont().getHorizontalMetrics().getMetrics().getMetric(0).getLeftSideBearing();
                } else if (index - 1 < getFont().getHorizontalMetrics().getLeftSideBearings().length) {
                    lsb0 = getFont().getHorizontalMetrics().getLeftSideBearings()[index - 1];
                }
            } else {
                if (index <= getFont().getHorizontalMetrics().getMetrics().getCount() - 1) {
                    advance = getFont().getHorizontalMetrics().getMetrics().getMetric(index).getAdvanceWidth() & 0xFFFF;
                    lsb0 = getFont().getHorizontalMetrics().getMetrics().getMetric(index).getLeftSideBearing();
                } else {
                    if (getFont().getExtraMetrics() != null) {
                        advance = getFont().getExtraMetrics().getAdvance() & 0xFFFF;
                        int j = index - getFont().getHorizontalMetrics().getMetrics().getCount();
                        if (j >= 0 && j < getFont().getHorizontalMetrics().getLeftSideBearings().length) {
                            lsb0 = getFont().getHorizontalMetrics().getLeftSideBearings()[j];
                        }
                    }
                }

            }
        }
        // A positive length means outline data exists. A zero or negative one yields an empty
        // glyph that still gets the metrics below.
        if (MathHelper.sign((int) nextOffset - (int) offset) > 0) {
            binaryReader.seek(((long) (getTableOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
            short numberOfContours = binaryReader.readInt16();
            short xMin = binaryReader.readFWord();
            short yMin = binaryReader.readFWord();
            short xMax = binaryReader.readFWord();
            short yMax = binaryReader.readFWord();
            box = new BoundingBox();
            box.setXMin(xMin);
            box.setXMax(xMax);
            box.setYMin(yMin);
            box.setYMax(yMax);
            // The bottom bearing is set to yMin. The top bearing (tsb0) stays 0 on every path.
            tsb = yMin;
            // A contour count of zero or more marks a simple glyph; a negative count marks a
            // composite.
            if (numberOfContours > -1) {
                glyph[0] = new GlyphSource();
                readSimpleGlyph(binaryReader, index, glyph[0], offset, numberOfContours);
            } else {
                CompositeGlyph compositeGlyph = new CompositeGlyph();
                glyph[0] = compositeGlyph;
                readCompoundGlyph(binaryReader, index, nestedCount, compositeGlyph);
                // too deeply nested composites are given up on
                if (nestedCount[0] >= 50) {
                    glyph[0].setKind(1);
                }

            }
        } else {
            glyph[0] = new GlyphSource();
            // Zero-length data keeps the key (table and glyph id), so buildCacheKey still gives
            // this empty glyph an entry.
            glyph[0].setData(new GlyphSource.Data(getFontTable(), new GlyphId(index), new byte[0]));
            GlyphPoints points = GlyphPoints.empty();
            glyph[0].setPoints(points);
        }
        glyph[0].setLeftBearing(lsb0);
        glyph[0].setTopBearing(tsb0);
        glyph[0].setAdvanceWidth(advance);
        glyph[0].setBottomBearing(tsb);
        glyph[0].setBoundingBox(box);
    }

    /**
     * Decodes a simple glyph's contour ends, flags and delta-coded coordinates into GlyphPoints,
     * then keeps the raw bytes from the glyph's header up to its last coordinate as its data.
     */
    private void readSimpleGlyph(BinaryReader binaryReader, int index, GlyphSource glyph, long offset, short numberOfContours) {
        // With zero contours no point data follows, and the glyph's data stays unset.
        if (numberOfContours == 0) {
            glyph.setPoints(GlyphPoints.empty());
            return;
        }

        GlyphPoints glyphPoints = GlyphPoints.create();
        glyph.setPoints(glyphPoints);
        // Read contour end indices
        glyphPoints.contourCount = numberOfContours;
        glyphPoints.contourEnds = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++) {
            glyphPoints.contourEnds[i] = binaryReader.readUInt16();
        }

        // Read instructions
        int instLen = binaryReader.readUInt16();
        byte[] instructions = new byte[instLen & 0xFFFF];
        for (int i = 0; i < (instLen & 0xFFFF); i++) {
            instructions[i] = binaryReader.readByte();
        }

        // The point count is the largest contour end index plus one. For example, ends [3, 7] give
        // 8 points.
        glyphPoints.pointCount = 0;
        for (int u : glyphPoints.contourEnds) {
            if (glyphPoints.pointCount < (u & 0xFFFF)) {
                glyphPoints.pointCount = u & 0xFFFF;
            }
        }

        glyphPoints.pointCount++;
        glyphPoints.touchedX = new boolean[glyphPoints.pointCount];
        glyphPoints.touchedY = new boolean[glyphPoints.pointCount];
        glyphPoints.flags = new byte[glyphPoints.pointCount];
        // Read flags
        for (int i = 0; i < glyphPoints.pointCount; i++) {
            byte flags = binaryReader.readByte();
            glyphPoints.flags[i] = flags;
            // Flag bit 8 means the next byte holds how many more points reuse this flag. The copy
            // stops at the last point, so a bad count cannot overrun the array.
            if (((flags & 0xFF) & 8) != 0)
            // Repeat
            {
                int x = ((int) binaryReader.readByte()) & 0xFF;
                for (int j = 0; j < x && i + 1 < glyphPoints.pointCount; j++) {
                    i++;
                    glyphPoints.flags[i] = flags;
                }
            }
        }

        short[] xcoords = new short[glyphPoints.pointCount];
        glyphPoints.xCoordinates = new double[glyphPoints.pointCount];
        // Read x coords
        for (int i = 0; i < glyphPoints.pointCount; i++) {
            int f = glyphPoints.flags[i] & 0xFF;
            // Bit 2 marks a 1-byte x delta, whose sign bit 16 gives (set means positive). Without
            // bit 2, bit 16 means the x is the same as the previous point's (delta 0); otherwise a
            // signed 2-byte delta follows.
            if (((f & 2)) != 0) {
                if (((f & 16)) != 0) {
                    xcoords[i] = (short) ((int) binaryReader.readByte() & 0xFF);
                } else {
                    xcoords[i] = (short) (-1 * ((int) binaryReader.readByte() & 0xFF));
                }
            } else if (((f & 16)) != 0) {
                xcoords[i] = 0;
            } else {
                xcoords[i] = binaryReader.readInt16();
            }


            // Deltas are summed into absolute positions. For example, deltas 10, -3 and 0 give x =
            // 10, 7, 7.
            if (i == 0) {
                glyphPoints.xCoordinates[i] = (double) xcoords[i];
            } else {
                glyphPoints.xCoordinates[i] = (double) xcoords[i] + glyphPoints.xCoordinates[i - 1];
            }
        }

        short[] ycoords = new short[glyphPoints.pointCount];
        glyphPoints.yCoordinates = new double[glyphPoints.pointCount];
        // Read y coords
        for (int i = 0; i < glyphPoints.pointCount; i++) {
            int g = glyphPoints.flags[i] & 0xFF;
            // The y values follow the same scheme as x, using bit 4 for a 1-byte delta and bit 32
            // for its sign or for the repeat.
            if (((g & 4)) != 0) {
                if (((g & 32)) != 0) {
                    ycoords[i] = (short) ((int) binaryReader.readByte() & 0xFF);
                } else {
                    ycoords[i] = (short) ((-1) * ((int) binaryReader.readByte() & 0xFF));
                }
            } else if (((g & 32)) != 0)
                ycoords[i] = 0;
            else
                ycoords[i] = binaryReader.readInt16();
            if (i == 0) {
                glyphPoints.yCoordinates[i] = ycoords[i];
            } else {
                glyphPoints.yCoordinates[i] = (double) ycoords[i] + glyphPoints.yCoordinates[i - 1];
            }
        }

        // The current position marks the end of the glyph's data. The reader seeks back to the
        // glyph's start and reads the span between the two as the raw glyph bytes.
        long end = binaryReader.getPosition() & 0xFFFFFFFFL;
        binaryReader.seek(((long) ((getTableOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL))) & 0xFFFFFFFFL);
        byte[] dataArray = binaryReader.readBytes((int) ((end & 0xFFFFFFFFL) - (((getTableOffset() & 0xFFFFFFFFL) + (offset & 0xFFFFFFFFL)) & 0xFFFFFFFFL)));
        glyph.setData(new GlyphSource.Data(getFontTable(), new GlyphId(index), dataArray));
    }

    /**
     * Only glyphs whose data is not EMPTY can have a key, so those without it always report false.
     */
    public final boolean isCached(GlyphSource glyph) {
        if (glyph.getData() != GlyphSource.Data.EMPTY) {
            String key = buildCacheKey(glyph);
            return glyphKeys.containsKey(key);
        }

        return false;
    }

    /**
     * Expects a key that is already present, for example after isCached returned true.
     */
    public final int getCachedIndex(GlyphSource glyph) {
        String key = buildCacheKey(glyph);
        return glyphKeys.get_Item(key).intValue();
    }

    /**
     * Reads a composite's component records and adds each component glyph with its transform. The
     * components are parsed by calling readGlyph again. A trailing instruction block, when
     * present, runs through the hinting interpreter.
     */
    private void readCompoundGlyph(BinaryReader binaryReader, int index, int[] nestedCount, CompositeGlyph glyph) {
        int flags;
        // The counter goes up once per composite read and never comes back down. It therefore
        // counts every composite visited from one top-level load, not only the current depth.
        nestedCount[0]++;
        do {
            flags = binaryReader.readUInt16();
            int glyphIndex = binaryReader.readUInt16();
            ComponentTransform transform = new ComponentTransform();
            short arg1;
            short arg2;
            // Bit 1 selects 2-byte arguments over 1-byte arguments.
            if (((flags & 0xFFFF) & 1) != 0) {
                arg1 = binaryReader.readInt16();
                arg2 = binaryReader.readInt16();
            } else {
                arg1 = binaryReader.readByteAsShort();
                arg2 = binaryReader.readByteAsShort();
            }

            // Bit 8 gives one uniform scale (a = d), bit 64 separate x and y scales, and bit 128 a
            // full 2x2 matrix a, b, c, d.
            if (((flags & 0xFFFF) & 8) != 0) {
                transform.setA(binaryReader.readInt16AsInt());
                transform.setD(transform.getA());
            } else if (((flags & 0xFFFF) & 64) != 0) {
                transform.setA(binaryReader.readInt16AsInt());
                transform.setD(binaryReader.readInt16AsInt());
            } else if (((flags & 0xFFFF) & 128) != 0) {
                transform.setA(binaryReader.readInt16AsInt());
                transform.setB(binaryReader.readInt16AsInt());
                transform.setC(binaryReader.readInt16AsInt());
                transform.setD(binaryReader.readInt16AsInt());
            }

            // The x scale is the larger of |a| and |b|, and the y scale the larger of |c| and |d|.
            transform.setScaleX(MathHelper.max(MathHelper.abs(transform.getA()), MathHelper.abs(transform.getB())));
            transform.setScaleY(MathHelper.max(MathHelper.abs(transform.getC()), MathHelper.abs(transform.getD())));
            if (MathHelper.abs(MathHelper.abs(transform.getA()) - MathHelper.abs(transform.getC())) <= 0.0) {
                transform.setScaleX(2.0 * transform.getScaleX());
            }

            if (MathHelper.abs(MathHelper.abs(transform.getC()) - MathHelper.abs(transform.getD())) <= 0.0) {
                transform.setScaleY(2.0 * transform.getScaleY());
            }

            if (((flags & 0xFFFF) & 2) != 0) {
                transform.setScaleX(transform.getScaleX() * arg1);
                transform.setScaleY(transform.getScaleY() * arg2);
            }


            // The recursive readGlyph below may seek the same reader elsewhere. The saved position
            // is restored afterwards so the next component record is read from the right place.
            long pos = binaryReader.getPosition();
            // limit on nested composite reads
            if (nestedCount[0] >= 50) {
                break;
            }
            // A component that refers to its own glyph is skipped, which stops it from calling
            // itself forever.
            if (index != (glyphIndex & 0xFFFF)) {
                GlyphSource childGlyph = null;
                // A GlyphTable gives each glyph its own stream, so the child gets a new reader;
                // otherwise the child is read through the shared reader at its loca offset.
                if (TypeConverter.isInstanceOf(getFontTable(), GlyphTable.class)) {
                    DataStream dataStream = ((GlyphTable) getFontTable()).getGlyphStream(glyphIndex & 0xFFFF);
                    if (dataStream != null) {
                        BinaryReader glyphReader = new BinaryReader(dataStream);
                        GlyphSource[] out = new GlyphSource[]{childGlyph};
                        readGlyph(glyphReader, glyphIndex & 0xFFFF, out, nestedCount);
                        childGlyph = out[0];
                    }

                } else {
                    GlyphSource[] out = new GlyphSource[]{childGlyph};
                    readGlyph(binaryReader, glyphIndex & 0xFFFF, out, nestedCount);
                    childGlyph = out[0];
                }

                if (childGlyph != null) {
                    glyph.getComponents().add(new GlyphComponent(childGlyph, transform));
                }


            }

            binaryReader.seek(pos);
        } while (((flags & 0xFFFF) & 32) != 0);

        // Bit 256 on the last component record means an instruction block follows the records.
        if (((flags & 0xFFFF) & 256) != 0) {
            byte[] instructions = new byte[binaryReader.readInt16()];

            for (int i = 0; i < instructions.length; i++) {
                instructions[i] = binaryReader.readByte();
            }

            ((GlyphPoints) glyph.getAttachment()).instructions = instructions;
            try {
                // When hinting is enabled, the font program and prep run first. Their resulting
                // state is applied to the glyph, and then the glyph's own instructions run against
                // that state.
                if (getFontTable().getConfig().isEnabled()) {
                    TrueTypeInterpreter cvtinterpreter = new TrueTypeInterpreter(getFont().getHinting().getFunctions(), getFont().getHinting().getPrep());

                    cvtinterpreter.execute();
                    cvtinterpreter.state.applyTo(glyph);
                    new TrueTypeInterpreter(glyph, getFontTable(), cvtinterpreter.state).execute();
                }

            }
            // hinting failures are only logged when the error mode is 1
            catch (RuntimeException ex) {
                if (TileGrid.current().getMode() != 1) {
                    throw ex;
                }
                Diagnostics.instance().listener().logger().error(ex);
            }

        }

        // The data gets a key but no bytes. encodeGlyph therefore rebuilds a composite from its
        // components rather than copying raw bytes.
        glyph.setData(new GlyphSource.Data(getFontTable(), new GlyphId(index), null));
    }

    /**
     * Returns the glyph's encoded bytes in bytes[0]. b[0] is true only when new bytes were
     * appended to glyphData, and false when a cached entry was reused.
     */
    public final void encodeGlyph(GlyphSource glyph, byte[][] bytes, boolean[] b) {
        String cacheKey = buildCacheKey(glyph);
        if (cacheKey != null && glyphKeys.containsKey(cacheKey)) {
            int indexIn = glyphKeys.get_Item(cacheKey).intValue();
            bytes[0] = glyphData.get_Item(indexIn & 0xFFFF);
            b[0] = false;
        } else {
            // Kind 1 glyphs (failed parses, or composites that hit the nesting limit) are stored
            // as zero-length data, but they still take a glyph index.
            if (glyph.getKind() == 1) {
                bytes[0] = new byte[0];
                glyphData.addItem(bytes[0]);
                b[0] = true;
                if (cacheKey != null) {
                    glyphKeys.set_Item(cacheKey, (glyphData.size() - 1) & 0xFFFF);
                }

                return;
            }

            ItemList<GlyphContour> contours = new ItemList<GlyphContour>();
            GlyphContour g = null;
            int x = 0;
            int y = 0;
            CompositeGlyph compositeGlyph = TypeConverter.castTo(glyph, CompositeGlyph.class);
            // A simple glyph read from the shared font reuses its original raw bytes as they are,
            // with no re-encoding.
            if (compositeGlyph == null && getFontTable().getSharedFont() != null && glyph.getData() != GlyphSource.Data.EMPTY && getFontTable().getSharedFont() == glyph.getData().getFont()) {
                MemoryStream ms = new MemoryStream();
                try {
                    BinaryWriter bw = new BinaryWriter(ms);
                    try {
                        bytes[0] = glyph.getData().getBytes();
                        bw.writeBytes(bytes[0]);
                    } finally {
                        if (bw != null)
                            bw.dispose();
                    }
                } finally {
                    if (ms != null)
                        ms.dispose();
                }
            }
            else {
                // A simple glyph, or a composite with no components, is rebuilt from its drawing
                // path, one contour per run of commands between image commands.
                if (compositeGlyph == null || compositeGlyph.getComponents().size() <= 0) {
                    for (PathCommand command : (Iterable<PathCommand>) glyph.getPath().getItems()) {
                        // An image command ends the current contour, so the next point command
                        // starts a new one.
                        if (TypeConverter.isInstanceOf(command, ImageData.class)) {
                            g = null;
                            continue;
                        }

                        if (g == null) {
                            g = new GlyphContour();
                            contours.addItem(g);
                        }


                        TableReader lto;
                        // TableReader and PointSegment commands each add one on-curve point (flag
                        // 1).
                        if ((lto = TypeConverter.castTo(command, TableReader.class)) != null) {
                            int[] out = new int[]{x};
                            int[] out1 = new int[]{y};
                            addPoint(g, TypeConverter.toInt32(Double.valueOf(lto.getX()), 14), TypeConverter.toInt32(Double.valueOf(lto.getY()), 14),
                                    (byte) 1, out, out1);
                            x = out[0];
                            y = out1[0];
                            continue;
                        }

                        PointSegment pto;
                        if ((pto = TypeConverter.castTo(command, PointSegment.class)) != null) {
                            int[] out2 = new int[]{x};
                            int[] out3 = new int[]{y};
                            addPoint(g, TypeConverter.toInt32(Double.valueOf(pto.getX()), 14), TypeConverter.toInt32(Double.valueOf(pto.getY()), 14),
                                    (byte) 1, out2, out3);
                            x = out2[0];
                            y = out3[0];
                            continue;
                        }

                        QuadCurve qto;
                        // Each curve adds two off-curve points and then its on-curve end point.
                        // The off-curve points are (3*X1 + startX)/4 and (3*X2 + X3)/4. For
                        // example, with start 0, X1 = 4, X2 = 8 and X3 = 12, this gives 3, 9 and
                        // then 12.
                        if ((qto = TypeConverter.castTo(command, QuadCurve.class)) != null) {
                            int startX = x;
                            int startY = y;
                            int[] out4 = new int[]{x};
                            int[] out6 = new int[]{y};
                            addPoint(g, TypeConverter.toInt32(Double.valueOf((qto.getX1() * 3.0 + startX) / 4.0), 14), TypeConverter
                                            .toInt32(Double.valueOf((qto.getY1() * 3.0 + startY) / 4.0), 14), (byte) 0,
                                    out4, out6);
                            x = out4[0];
                            y = out6[0];
                            int[] out5 = new int[]{x};
                            int[] out7 = new int[]{y};
                            addPoint(g, TypeConverter.toInt32(Double.valueOf((qto.getX2() * 3.0 + qto.getX3()) / 4.0), 14),
                                    TypeConverter.toInt32(Double.valueOf((qto.getY2() * 3.0 + qto.getY3()) / 4.0), 14),
                                    (byte) 0, out5, out7);
                            x = out5[0];
                            y = out7[0];
                            int[] out8 = new int[]{x};
                            int[] out9 = new int[]{y};
                            addPoint(g, TypeConverter.toInt32(Double.valueOf(qto.getX3()), 14), TypeConverter.toInt32(Double.valueOf(qto.getY3()), 14),
                                    (byte) 1, out8, out9);
                            x = out8[0];
                            y = out9[0];
                        }
                    }

                    MemoryStream ms = new MemoryStream();
                    try {
                        BinaryWriter bw = new BinaryWriter(ms);
                        try {
                            // A path with no contours writes nothing, so its encoded bytes are
                            // empty.
                            if (contours.size() > 0) {
                                bw.writeInt16((short) contours.size());
                                bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getXMin(), 14));
                                bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getYMin(), 14));
                                bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getXMax(), 14));
                                bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getYMax(), 14));
                                // Contour end indices are running point totals minus one. For
                                // example, contours of 3 and 5 points write 2 and 7.
                                int count = 0;

                                Iterator iterator = contours.getEnumerator();
                                try {
                                    while (iterator.hasNext()) {
                                        count += ((GlyphContour) iterator.next()).pointCount();
                                        bw.writeUInt16((count - 1) & 0xFFFF);
                                    }
                                } finally {
                                    if (TypeConverter.canCast(iterator, IDisposable.class)) {
                                        ((IDisposable) iterator).dispose();
                                    }
                                }

                                // The instruction length is always 0; no hinting instructions are
                                // written back.
                                bw.writeUInt16(0);

                                Iterator iterator1 = contours.getEnumerator();
                                try {
                                    while (iterator1.hasNext()) {
                                        GlyphContour contour = (GlyphContour) iterator1.next();
                                        for (int i = 0; i < contour.pointCount(); i++) {
                                            // One flag byte is written per point, with no repeat
                                            // or short-vector bits. Every coordinate below is
                                            // therefore read back as a full 2-byte delta.
                                            bw.writeByte(contour.getPoint(i).copy().flags);
                                        }
                                    }
                                } finally {
                                    if (TypeConverter.canCast(iterator1, IDisposable.class)) {
                                        ((IDisposable) iterator1).dispose();
                                    }
                                }

                                Iterator iterator2 = contours.getEnumerator();
                                try {
                                    while (iterator2.hasNext()) {
                                        GlyphContour contour = (GlyphContour) iterator2.next();
                                        for (int i = 0; i < contour.pointCount(); i++) {
                                            // The x values stored in each point are already deltas
                                            // from the previous point, which is the form the glyph
                                            // format expects.
                                            bw.writeInt16((short) contour.getPoint(i).copy().x);
                                        }
                                    }
                                } finally {
                                    if (TypeConverter.canCast(iterator2, IDisposable.class)) {
                                        ((IDisposable) iterator2).dispose();
                                    }
                                }

                                Iterator iterator3 = contours.getEnumerator();
                                try {
                                    while (iterator3.hasNext()) {
                                        GlyphContour contour = (GlyphContour) iterator3.next();
                                        for (int i = 0; i < contour.pointCount(); i++) {
                                            bw.writeInt16((short) contour.getPoint(i).copy().y);
                                        }
                                    }
                                } finally {
                                    if (TypeConverter.canCast(iterator3, IDisposable.class)) {
                                        ((IDisposable) iterator3).dispose();
                                    }
                                }
                            }

                        } finally {
                            if (bw != null)
                                bw.dispose();
                        }
                        ms.close();
                        bytes[0] = ms.toArray();
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }
                } else {
                    // Composites are written with a contour count of -1 and one record per
                    // component. Each record refers to the component's position in glyphData, so
                    // every component must have been encoded before this call.
                    MemoryStream ms = new MemoryStream();
                    try {
                        BinaryWriter bw = new BinaryWriter(ms);
                        try {
                            bw.writeInt16((short) -1);
                            bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getXMin(), 14));
                            bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getYMin(), 14));
                            bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getXMax(), 14));
                            bw.writeInt16(TypeConverter.toShort(glyph.getBounds().getYMax(), 14));

                            for (int i = 0; i < compositeGlyph.getComponents().size(); i++) {
                                GlyphComponent component = compositeGlyph.getComponents().get(i);
                                // This works out to 1|128|2 = 131. Every component except the last
                                // also gets bit 32, giving 163.
                                int flags = (((((((0 & 0xFFFF) | 1) & 0xFFFF) & 0xFFFF) | 128) & 0xFFFF) & 0xFFFF | 2) & 0xFFFF;
                                if (i < compositeGlyph.getComponents().size() - 1) {
                                    flags = ((flags & 0xFFFF) | 32) & 0xFFFF;
                                }

                                bw.writeUInt16(flags);
                                String key = buildCacheKey(compositeGlyph.getComponents().get(i).getGlyph());
                                bw.writeUInt16(glyphKeys.get_Item(key).intValue());
                                // The two 2-byte arguments hold the transform's x and y scales.
                                // The full matrix follows as four F2Dot14 values, matching the 2x2
                                // bit set in flags.
                                int a = TypeConverter.toInt32(component.getTransform().getScaleX(), 14);
                                int d = TypeConverter.toInt32(component.getTransform().getScaleY(), 14);
                                bw.writeInt16((short) a);
                                bw.writeInt16((short) d);
                                bw.writeF2Dot14(component.getTransform().getA());
                                bw.writeF2Dot14(component.getTransform().getB());
                                bw.writeF2Dot14(component.getTransform().getC());
                                bw.writeF2Dot14(component.getTransform().getD());
                            }

                        } finally {
                            if (bw != null)
                                bw.dispose();
                        }
                        ms.close();
                        bytes[0] = ms.toArray();
                    } finally {
                        if (ms != null)
                            ms.dispose();
                    }
                }

            }

            glyphData.addItem(bytes[0]);
            b[0] = true;
            if (cacheKey != null) {
                // The new index is the last position in the list, limited to 16 bits. For example,
                // the first glyph added gets index 0.
                glyphKeys.set_Item(cacheKey, (glyphData.size() - 1) & 0xFFFF);
            }

        }

    }

    /**
     * Keys combine the source font's hash code with the glyph index, so glyphs from different
     * fonts stay apart. Glyphs with EMPTY data get no key and are therefore never cached.
     */
    private static String buildCacheKey(GlyphSource glyph) {
        if (glyph.getData() != GlyphSource.Data.EMPTY) {
            int id = glyph.getData().getFont().hashCode();
            int index = ((GlyphId) glyph.getData().getKey()).getIndex();

            return StringHelper.format("{0}-{1}", id, index);
        }

        return null;
    }

    /**
     * Stores the point as a delta from the previous absolute position in px/py, then moves that
     * position on. For example, from (100, 50), a point at (130, 40) is stored as (30, -10).
     */
    private static void addPoint(GlyphContour contour, int x, int y, byte type, int[] px, int[] py) {
        GlyphPoint point = new GlyphPoint();
        point.flags = (byte) ((point.flags & 0xFF) | (type & 0xFF));
        point.x = x - px[0];
        point.y = y - py[0];
        contour.addPoint(point.copy());
        px[0] = x;
        py[0] = y;
    }

    @Override
    public void writeGlyphData(byte[][] glyphDataOut, long[] offsets, long[] sizes) {
        // When not cache-backed, the base table writes its own data. Otherwise every encoded glyph
        // is joined in glyphData order, so byte positions follow the indices encodeGlyph handed
        // out.
        if (!isCacheBacked()) {
            super.writeGlyphData(glyphDataOut, offsets, sizes);
        } else {
            MemoryStream ms = new MemoryStream();
            try {
                BinaryWriter bw = new BinaryWriter(ms, true);
                try {
                    Iterator iterator = glyphData.getEnumerator();
                    try {
                        while (iterator.hasNext()) {
                            bw.writeBytes((byte[]) iterator.next());
                        }
                    } finally {
                        if (TypeConverter.canCast(iterator, IDisposable.class)) {
                            ((IDisposable) iterator).dispose();
                        }
                    }

                    // The joined bytes in ms are passed on together with the out arrays for the
                    // data, offsets and sizes.
                    writeTableData(bw, ms, glyphDataOut, offsets, sizes);
                } finally {
                    if (bw != null)
                        bw.dispose();
                }
            } finally {
                if (ms != null)
                    ms.dispose();
            }
        }

    }

    /**
     * Collects one contour's points, kept in insertion order, for encodeGlyph.
     */
    private static class GlyphContour {
        private ItemList<GlyphPoint> points = new ItemList<GlyphPoint>();

        public final void addPoint(GlyphPoint value) {
            // A copy is stored, so later changes to the caller's point do not reach the contour.
            points.addItem(value.copy());
        }

        public final int pointCount() {
            return points.size();
        }

        public final GlyphPoint getPoint(int index) {
            return points.get_Item(index);
        }
    }

    /**
     * Holds one encoded point: its flag byte and its x and y deltas from the previous point.
     */
    private static class GlyphPoint extends ChartRendererBase {
        public byte flags;
        public int x;
        public int y;

        public void copyTo(GlyphPoint target) {
            target.flags = flags;
            target.x = x;
            target.y = y;
        }

        public GlyphPoint copy() {
            GlyphPoint target = new GlyphPoint();
            copyTo(target);
            return (GlyphPoint) target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(GlyphPoint other) {
            return (other.flags == flags && other.x == x && other.y == y);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) return false;
            if (ObjectHelper.referenceEquals(this, obj)) return true;
            if (!(obj instanceof GlyphPoint)) return false;
            return sameAs((GlyphPoint) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        /**
         * Initializes a new instance of the {@code GlyphPoint} class.
         */
        public GlyphPoint() {
        }
    }
}
