/*
 * Reads and rebuilds the TrueType glyph-outline table. On the read side, getGlyph and parseGlyph
 * choose a stream: the file's glyph stream for an existing table, or one built by joining the
 * cached glyph bytes for a newly built table. They then locate each glyph through the loca
 * offsets, attach horizontal metrics, and decode simple outlines or recurse through composite
 * components. On the write side, reset clears the loca, hhea, hmtx and maxp data, and mergeGlyphs
 * or appendGlyphs then serializes each glyph with getGlyphBytes and appends its loca offset and
 * metrics with registerGlyph. glyphDataCache holds serialized records in output order,
 * glyphIndexCache maps glyph keys to positions in it, and cachedFontStream is their concatenation,
 * which must be dropped whenever the data cache changes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArrayHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumAttribute;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.SortedList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.EndOfStreamException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueType;

import java.util.Iterator;

/**
 * isNew selects between reading the original file's glyph stream and reading the stream rebuilt
 * from glyphDataCache, both for parsing and for writing.
 */
public class TrueTypeGlyfTable extends FontTable2 {
    /**
     * generic list to store glyph data bytes as array of bytes
     */
    private GenericList<byte[]> glyphDataCache = new GenericList<byte[]>();

    /**
     * dictionary to store pair, key: glyph string id, value: index of glyph data in glyphDataCache
     */
    private Dictionary2<String, Integer> glyphIndexCache = new Dictionary2<String, Integer>();

    /**
     * Concatenation of glyphDataCache built lazily by buildFontStream; set back to null whenever
     * glyph bytes are added or the table is reset, so the next read rebuilds it.
     */
    private FontStream cachedFontStream = null;

    /**
     * Table tag returned by getTableTag; TABLE_NAME_GLYF holds the same text.
     */
    static final String TAG_GLYF = "glyf";
    static final String TABLE_NAME_GLYF = "glyf";

    public static String getTableTag(){
        return TAG_GLYF;
    }

    /**
     * Creates the table from a reader and its parent program; the constructor below instead takes
     * the table's offset, length and checksum in an existing file.
     */
    TrueTypeGlyfTable(FontReader2 reader, TrueTypeFontProgram parentProgram) {
        super(reader, parentProgram);
    }

    TrueTypeGlyfTable(FontFile file, long offset, long length, long checkSum){
        super(file, offset, length, checkSum);
    }

    /**
     * Valid indices run from 0 to numGlyphs - 1, with numGlyphs treated as an unsigned 16-bit
     * count; a font with 300 glyphs accepts 0 through 299.
     */
    public boolean hasGlyph(int index){
        return index >= 0 && index < (getFontProgram().getMaxp().getNumGlyphs() & 0xffff);
    }

    /**
     * Returns null only for TTF files when the index exceeds the maxp glyph count; every other
     * request goes to parseGlyph with the index narrowed to int.
     */
    public Glyph getGlyph(long index){

        if(getFontFile().getFormat() == FontFormat.Ttf 
            && index > getFontProgram().getMaxp().getNumGlyphs()){
            return null;
        }

        return parseGlyph((int)index);
    }

    /**
     * Adds the glyph ids of this glyph's direct components to set, without decoding any outline.
     * Nested components are not followed here, and simple or empty glyphs add nothing.
     */
    void collectComponentIds(int index, GlyphIdSet set){

        BigEndianReader2 reader = new BigEndianReader2(getFontFile().getGlyphStream(index));
        try
        {
            // Loca offsets are masked to unsigned 32-bit; a glyph spans from its own offset to the
            // next glyph's, so loca must hold an entry for index + 1.
            long start = getFontProgram().getLocaTable().getOffsets().getOffset(index) & 0xffffffffL;
            long end = getFontProgram().getLocaTable().getOffsets().getOffset(index + 1) & 0xffffffffL;

            // Equal offsets mean the glyph has no data, as for a space, so there are no components
            // to scan.
            if (MathHelper.abs((end & 0xffffffffL) - (start & 0xffffffffL)) <= 0)
            {
                return;
            }

            // getTableOffset is 0 for a newly built table, whose stream holds only glyph records,
            // and the table's data offset otherwise.
            reader.seek((getTableOffset() & 0xffffffffL) + (start & 0xffffffffL));
            // a non-negative contour count means a simple glyph without components
            if (reader.readInt16() >= 0)
            {
                return;
            }

            // Skips the four 16-bit bounding-box values that follow the contour count, landing on
            // the first component record.
            reader.seek(reader.getPosition() + 8);


            int flags;
            int argumentDimension;
            GlyphId2 id;

            do
            {
                // Each component record starts with a 16-bit flags word and a 16-bit glyph index.
                flags = reader.readUInt16();

                id = new GlyphId2(reader.readUInt16() & 0xffff);
                // The contains check keeps the set free of duplicates when a glyph uses the same
                // component more than once.
                if (!(set.contains(id)))
                {
                    set.add(id);
                }

                // The loop exits right after recording the last component, so that record's
                // arguments and transform are never skipped.
                if ((flags & 0xffff & ComponentFlags.MORE_COMPONENTS) == 0)
                {
                    break;
                }

                // Counts the bytes left in this record: two 1-byte offsets by default, or two
                // 2-byte words. A uniform scale adds one 2.14 value, an x and y scale two, and a
                // 2x2 matrix four. For example, word arguments with an x and y scale give 4 + 4 =
                // 8 bytes to skip.
                argumentDimension = 2;

                if ((flags & 0xffff & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0)
                {
                    argumentDimension *= 2;
                }

                if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_SCALE) != 0)
                {
                    argumentDimension += 2;
                }
                else if ((flags & 0xffff & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
                {
                    argumentDimension += 4;
                }

                if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
                {
                    argumentDimension += 8;
                }
                reader.seek(reader.getPosition() + argumentDimension);
            }
            while ((flags & 0xffff & ComponentFlags.MORE_COMPONENTS) != 0);
        }
        finally
        {
            // The reader is disposed on every exit, including the early returns for empty and
            // simple glyphs.
            if (reader != null)
            {
                reader.dispose();
            }
        }

    }

    /**
     * Decodes one glyph from the stream that backs this table. An existing table reads the file's
     * glyph stream; a new one reads the cached records joined together, where loca offsets point
     * directly because the table offset is 0.
     */
    private Glyph parseGlyph(int index){
        BigEndianReader2 reader;
        FontStream stream = null;
        int complexityIndex;
        Glyph result = null;
        if (!isNew())
        {
            stream = getFontFile().getGlyphStream(index);
        }
        else
        {
            stream = buildFontStream();
        }

        reader = new BigEndianReader2(stream);

        try {
            // One-element arrays serve as out parameters for readGlyphRecord, which stores a glyph
            // in slot 0 on every normal return.
            Glyph[] glyphRef = new Glyph[] {result};
            int[] complexityIndexRef = new int[] {0};

            readGlyphRecord(reader, index, glyphRef, complexityIndexRef);

            result = glyphRef[0];
            complexityIndex = complexityIndexRef[0];

            // Stamps the glyph with the font's table checksum, narrowed from an unsigned 32-bit
            // value to int.
            result.setFontChecksum((int)(getFontProgram().getFontTables().getChecksum() & 0xffffffffL));
        }
        catch (EndOfStreamException2 e)
        {
            // A truncated glyph is logged and replaced by an empty placeholder marked
            // ParsedWithErrors, so callers still get a non-null glyph; getGlyphBytes later writes
            // such a glyph as zero bytes. Other exceptions propagate to the caller.
            Log.write(StringHelper.format("parsing of glyph#{0} failed. exception: {1}",
                new Object[]{Integer.valueOf(index), e.toString()}));
            
            // catch end-of-stream when reading glyph
            result = new Glyph();
            result.setFontChecksum((int)(getFontProgram().getFontTables().getChecksum() & 0xffffffffL));
            result.setStatus(GlyphStatus.ParsedWithErrors);
        }
        finally {
            if (reader != null)
            {
                reader.dispose();
            }
        }

        return result;
    }

    /**
     * Reads the glyph at index into glyph[0] and fills in its horizontal metrics. Composite glyphs
     * call back into this method for each component and share complexityIndex, so the total number
     * of composite records read in one tree is bounded.
     */
    private void readGlyphRecord(BigEndianReader2 reader, int index, Glyph[] glyph, int[] complexityIndex){
        long start;
        long end;

        // A composite font file hands out one stream per glyph, so the whole stream is the glyph;
        // other files locate the glyph through the loca offsets of index and index + 1.
        if (getFontFile() instanceof CompositeFontFile)
        {
            start = 0;
            end = reader.getLength();
        }
        else
        {
            start = getFontProgram().getLocaTable().getOffsets().getOffset(index);
            end = getFontProgram().getLocaTable().getOffsets().getOffset(index + 1);
        }

        double advanceWidth = 0;
        double leftSideBearing = 0;
        double topSideBearing = 0;
        double yMin = 0;
        GlyphMetrics2 metrics = new GlyphMetrics2();  // empty metrics
        double aw = 0;
        double lsb = 0;

        // Picks advance width and left side bearing from hmtx. With a single metric entry, glyph 0
        // uses that entry and later glyphs use leftSideBearings[index - 1]. Otherwise, glyphs
        // within the entries use their own entry, and later glyphs below the glyph count share the
        // last advance width with a bearing from leftSideBearings[index - count]; three entries
        // and index 5 read leftSideBearings[2]. Beyond that, the hhea maximum advance is used.
        // Without hmtx both values stay 0.
        if (getFontProgram().getHmtx() != null)
        {
            if (getFontProgram().getHmtx().getMetrics().getCount() == 1)
            {
                // Advance widths are unsigned 16-bit values, hence the mask.
                advanceWidth = getFontProgram().getHmtx().getMetrics().get_Item(0).getAdvanceWidth() & 0xffff;
                if (index == 0)
                {
                    lsb = getFontProgram().getHmtx().getMetrics().get_Item(0).getLeftSideBearing();
                }
                else if (index - 1 < getFontProgram().getHmtx().getLeftSideBearings().length)
                {
                    lsb = getFontProgram().getHmtx().getLeftSideBearings()[index - 1];
                }
            }
            else if (index <= getFontProgram().getHmtx().getMetrics().getCount() - 1)
            {
                advanceWidth = getFontProgram().getHmtx().getMetrics().get_Item(index).getAdvanceWidth() & 0xffff;
                lsb = getFontProgram().getHmtx().getMetrics().get_Item(index).getLeftSideBearing();
            }
            else if (index < ValueConverter.toInt(Integer.valueOf(getFontProgram().getMaxp().getNumGlyphs()), 8))
            {
                advanceWidth = ValueConverter.toDouble(getFontProgram().getHmtx().getLastAdvanceWidth(), 8);
                int offset = index - getFontProgram().getHmtx().getMetrics().getCount();

                if (offset >= 0 && offset < getFontProgram().getHmtx().getLeftSideBearings().length)
                {
                    lsb = getFontProgram().getHmtx().getLeftSideBearings()[offset];
                }
            }
            else if (getFontProgram().getHhea() != null)
            {
                advanceWidth = getFontProgram().getHhea().getAdvanceWidthMax() & 0xffff;
                int offset = index - getFontProgram().getHmtx().getMetrics().getCount();
                // The offset is bounds-checked because leftSideBearings may be shorter than the
                // remaining glyph range.
                if (offset >= 0
                    && offset < ArrayHelper.wrap(getFontProgram().getHmtx().getLeftSideBearings()).getLength())
                {
                    lsb = getFontProgram().getHmtx().getLeftSideBearings()[offset];
                }
            }
        }

        // A non-empty glyph starts with a signed contour count and a bounding box; an empty one
        // gets empty data in the else branch.
        if (MathHelper.abs((end & 0xffffffffL) - (start & 0xffffffffL)) > 0)
        {

            // The seek is absolute, so a nested call for a component moves the shared reader;
            // readCompositeGlyph restores the position afterwards.
            reader.seek((getTableOffset() & 0xffffffffL) + (start & 0xffffffffL));
            short numberOfContours = reader.readInt16();
            short xMin = reader.readFWord();
            short yMinValue = reader.readFWord();
            short xMax = reader.readFWord();
            short yMax = reader.readFWord();

            metrics = new GlyphMetrics2();
            metrics.setXMin(xMin);
            metrics.setXMax(xMax);
            metrics.setYMin(yMinValue);
            metrics.setYMax(yMax);
            yMin = yMinValue;

            // Zero or more contours mark a simple glyph; any negative count marks a composite.
            if (numberOfContours > -1)
            {
                glyph[0] = new Glyph();
                readSimpleGlyph(reader, index, glyph[0], start, numberOfContours);
            }
            else
            {
                CompositeGlyph compositeGlyph = new CompositeGlyph();
                glyph[0] = compositeGlyph;
                readCompositeGlyph(reader, index, complexityIndex, compositeGlyph);

                // too many nested components
                if (complexityIndex[0] >= 50)
                {
                    // Reaching the limit means readCompositeGlyph stopped reading components
                    // early, so the composite may lack parts.
                    glyph[0].setStatus(GlyphStatus.ParsedWithErrors);
                }
            }
        }
        else
        {
            // glyph which doesn't have shape data, like 'space' glyph
            glyph[0] = new Glyph();

            // An empty glyph gets a source with zero bytes, so an unedited copy from the same font
            // is written as a zero-length record.
            glyph[0].setSource(new Glyph.GlyphSource(getFontFile(), new GlyphId2(index), new byte[] {}));
            SimpleGlyphData emptyGlyphData = SimpleGlyphData.empty();

            glyph[0].setData(emptyGlyphData);
        }

        // Both branches end here, so every glyph, empty or not, gets the same metrics; for an
        // empty glyph, metrics stays the empty GlyphMetrics2 created above.
        glyph[0].setLeftSideBearing(lsb);
        glyph[0].setTopSideBearing(topSideBearing);
        glyph[0].setAdvanceWidth(advanceWidth);

        glyph[0].setYMin(yMin);
        glyph[0].setMetrics(metrics);

    }

    /**
     * Decodes a simple outline in record order: end point indices, hinting instructions, per-point
     * flags, then x and y deltas, each summed into absolute coordinates. It finishes by copying
     * the raw record bytes into the glyph source, so an unedited glyph can be written back
     * unchanged.
     */
    private void readSimpleGlyph(BigEndianReader2 reader, int index, Glyph glyph, long start, short contourCount){
        // A zero contour count has no points; the glyph gets empty data and returns before any
        // point arrays or source bytes are set up.
        if (contourCount == 0)
        {
            glyph.setData(SimpleGlyphData.empty());
            return;
        }

        SimpleGlyphData glyphData = SimpleGlyphData.create();
        glyph.setData(glyphData);
        glyphData.contourCount = contourCount;
        glyphData.endPoints = new int[contourCount];

        for (int i = 0; i < contourCount; i++)
        {
            glyphData.endPoints[i] = reader.readUInt16();
        }

        // The instruction length is unsigned 16-bit; the masks keep it in 0..65535.
        int codePointsLength = reader.readUInt16();
        codePointsLength = codePointsLength & 0xffff;
        byte[] bytes = new byte[codePointsLength & 0xffff];
        for (int i = 0; i < (codePointsLength & 0xffff); i++)
        {
            bytes[i] = (byte)reader.readByte();
        }
        glyphData.instructions = bytes;

        // The point count is the largest end point index plus one; end points [3, 7] give 8
        // points.
        glyphData.pointCount = 0;

        for (int e = 0; e < (glyphData.endPoints.length); e++)
        {
            int endPt = glyphData.endPoints[e];
            if (glyphData.pointCount < (endPt & 0xffff))
            {
                glyphData.pointCount = (endPt & 0xffff);
            }
        }

        glyphData.pointCount++;
        glyphData.onCurve = new boolean[glyphData.pointCount];
        glyphData.contourEnd = new boolean[glyphData.pointCount];
        glyphData.flags = new byte[glyphData.pointCount];

        // A flag with REPEAT is followed by a count byte, and the same flag is copied to that many
        // following points. The i + 1 < pointCount guard stops a count that runs past the last
        // point, and i advances inside the inner loop so those points are not read again.
        for (int i = 0; i < glyphData.pointCount; i++)
        {
            byte flag = (byte)(reader.readByte() & 0xff);
            glyphData.flags[i] = flag;
            if ((glyphData.flags[i] & 0xff & SimpleGlyphFlags.REPEAT) != 0)
            {
                int len = reader.readByte() & 0xff;
                for (int j = 0; j < len && i + 1 < glyphData.pointCount; j++)
                {
                    glyphData.flags[++i] = flag;
                }
            }
        }

        // Per-point x deltas. With X_SHORT_VECTOR set, the delta is one unsigned byte, positive
        // when POSITIVE_X_SHORT_VECTOR is set and negative otherwise. Without X_SHORT_VECTOR, that
        // same bit means x repeats (delta 0), and its absence means a signed 16-bit delta.
        short[] xDelta = new short[glyphData.pointCount];

        glyphData.xCoords = new double[glyphData.pointCount];

        for (int j = 0; j < glyphData.pointCount; j++)
        {
            if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.X_SHORT_VECTOR) != 0)
            {
                if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.POSITIVE_X_SHORT_VECTOR) != 0)
                {
                    xDelta[j] = (short)(reader.readByte() & 0xff);
                }
                else
                {
                    xDelta[j] = (short)-(reader.readByte() & 0xff);
                }
            }
            else if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.POSITIVE_X_SHORT_VECTOR) != 0)
            {
                xDelta[j] = 0;
            }
            else
            {
                xDelta[j] = reader.readInt16();
            }

            // Coordinates accumulate across all contours: deltas 10, -3 and 0 give x values 10, 7
            // and 7.
            if (j == 0)
            {
                glyphData.xCoords[j] = xDelta[j];
            }
            else
            {
                glyphData.xCoords[j] = xDelta[j] + glyphData.xCoords[j - 1];
            }
        }

        // Y deltas follow all the x deltas in the record and use the Y flag bits the same way.
        short[] yDelta = new short[glyphData.pointCount];

        glyphData.yCoords = new double[glyphData.pointCount];

        for (int j = 0; j < glyphData.pointCount; j++)
        {
            if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.Y_SHORT_VECTOR) != 0)
            {
                if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.POSITIVE_Y_SHORT_VECTOR) != 0)
                {
                    yDelta[j] = (short)(reader.readByte() & 0xff);
                }
                else
                {
                    yDelta[j] = (short)-(reader.readByte() & 0xff);
                }
            }
            else if ((glyphData.flags[j] & 0xff & SimpleGlyphFlags.POSITIVE_Y_SHORT_VECTOR) != 0)
            {
                yDelta[j] = 0;
            }
            else
            {
                yDelta[j] = reader.readInt16();
            }
            if (j == 0)
            {
                glyphData.yCoords[j] = yDelta[j];
            }
            else
            {
                glyphData.yCoords[j] = yDelta[j] + glyphData.yCoords[j - 1];
            }
        }

        // save the original glyph bytes, we may need them later e.g.
        // in TrueTypeGlyfTable.getGlyphBytes.

        long end = reader.getPosition();
        // The current position is the end of the record; seeking back to its start lets the whole
        // record, from contour count to the last y delta, be copied for getGlyphBytes to reuse.
        reader.seek((getTableOffset() & 0xffffffffL) + (start & 0xffffffffL));
        // Length is the end position minus the absolute record start; both include the table
        // offset, so it cancels out.
        byte[] data = reader.readBytes((int)((end & 0xffffffffL) - ((getTableOffset() & 0xffffffffL) + (start & 0xffffffffL))));
        glyph.setSource(new Glyph.GlyphSource(getFontFile(), new GlyphId2(index), data));

    }

    /**
     * A glyph whose source is Empty has no key and never counts as cached; otherwise the test is
     * whether glyphCacheKey or getGlyphBytes stored its key.
     */
    boolean isCached(Glyph glyph)
    {
        if(glyph.getSource() != Glyph.GlyphSource.Empty)
        {
            String glyphString = glyphCacheKey0(glyph);
            return glyphIndexCache.containsKey(glyphString);
        }

        return false;
    }

    /**
     * Expects the key to be present, as isCached checks; the value is the position that
     * getGlyphBytes stored, or the glyph id if glyphCacheKey stored it last.
     */
    int getCachedIndex(Glyph glyph)
    {
        String glyphString = glyphCacheKey0(glyph);
        return glyphIndexCache.get_Item(glyphString).intValue();
    }

    /**
     * Reads component records until one lacks MORE_COMPONENTS. For each record it reads the
     * offsets and transform, computes per-axis magnitudes, then parses the referenced glyph
     * through readGlyphRecord and adds it as a GlyphComponent. complexityIndex rises once per
     * composite entered and never falls, so the limit of 50 counts every composite in the tree,
     * not just the depth.
     */
    private void readCompositeGlyph(BigEndianReader2 reader, int index, int[] complexityIndex, CompositeGlyph compositeGlyph){

        complexityIndex[0]++;

        int flags;

        do
        {
            flags = reader.readUInt16();

            int glyphIndex = reader.readUInt16() & 0xffff;

            ComponentTransform componentTransform = new ComponentTransform();

            short dx, dy;

            // Offsets are two signed 16-bit words with ARG_1_AND_2_ARE_WORDS; otherwise they are
            // two signed bytes widened to short.
            if ((flags & 0xffff & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0)
            {
                dx = reader.readInt16();
                dy = reader.readInt16();
            }
            else
            {
                dx = (short)reader.readInt8();
                dy = (short)reader.readInt8();
            }

            // Only one scale form is read. A uniform scale fills a and d with the same 2.14 value,
            // an x and y scale fills a and d separately, and a 2x2 matrix fills a, b, c and d.
            // With none of these flags, the transform keeps its initial values.
            if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_SCALE) != 0)
            {
                componentTransform.setA(reader.readF2Dot14());
                componentTransform.setD(componentTransform.getA());
            }
            else if ((flags & 0xffff & ComponentFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
            {
                componentTransform.setA(reader.readF2Dot14());
                componentTransform.setD(reader.readF2Dot14());
            }
            else if ((flags & 0xffff & ComponentFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
            {
                componentTransform.setA(reader.readF2Dot14());
                componentTransform.setB(reader.readF2Dot14());
                componentTransform.setC(reader.readF2Dot14());
                componentTransform.setD(reader.readF2Dot14());
            }

            // Each axis's magnitude is the larger absolute entry of its pair, a and b for x and c
            // and d for y. For a = 0.5, b = 0, c = 0, d = 0.5, x gets max(0.5, 0) = 0.5.
            componentTransform.setMagnitudeX(MathHelper.max(MathHelper.abs(componentTransform.getA()),
                MathHelper.abs(componentTransform.getB())));

            componentTransform.setMagnitudeY(MathHelper.max(MathHelper.abs(componentTransform.getC()),
                MathHelper.abs(componentTransform.getD())));

            // when the absolute values of a and c (or b and d) are equal,
            // the magnitude is doubled
            if(MathHelper.abs(MathHelper.abs(componentTransform.getA()) - MathHelper.abs(componentTransform.getC())) <= 0)
            {
               // With a = c = 0.5, an x magnitude of 0.5 becomes 1.0.
               componentTransform.setMagnitudeX(2 * componentTransform.getMagnitudeX());
            }
            if (MathHelper.abs(MathHelper.abs(componentTransform.getB()) - MathHelper.abs(componentTransform.getD())) <= 0)
            {
                componentTransform.setMagnitudeY(2 * componentTransform.getMagnitudeY());
            }

            // When the arguments are x and y offsets, the magnitudes are then scaled by them:
            // magnitude 1.0 with dx 20 gives 20. Point-matching arguments leave the magnitudes
            // unscaled.
            if ((flags & 0xffff & ComponentFlags.ARGS_ARE_XY_VALUES) != 0)
            {
                componentTransform.setMagnitudeX(componentTransform.getMagnitudeX() * dx);
                componentTransform.setMagnitudeY(componentTransform.getMagnitudeY() * dy);
            }

            // The position after this record is saved because parsing the component glyph below
            // seeks the same reader elsewhere.
            long pos = reader.getPosition();

            // Once the limit is reached, the loop stops before parsing this component and leaves
            // the remaining records unread; readGlyphRecord then marks the glyph ParsedWithErrors.
            if (complexityIndex[0] >= 50)
            {
                break;
            }

            // skip a component that references the glyph itself
            if (index != (glyphIndex & 0xffff))
            {
                Glyph glyph = null;

                // Composite font files give each component its own stream, read by a separate
                // reader; other files reuse this reader and rely on the absolute seek in
                // readGlyphRecord.
                if (getFontFile() instanceof CompositeFontFile)
                {
                    FontStream glyphStream = ((CompositeFontFile)getFontFile()).getGlyphStream(glyphIndex & 0xffff);
                    if (glyphStream != null)
                    {
                        BigEndianReader2 localReader = new BigEndianReader2(glyphStream);
                        Glyph[] glyphRef = new Glyph[] {glyph};
                        readGlyphRecord(localReader, glyphIndex & 0xffff, glyphRef, complexityIndex);
                        glyph = glyphRef[0];
                    }
                }
                else
                {
                    Glyph[] glyphRef = new Glyph[] {glyph};
                    readGlyphRecord(reader, glyphIndex & 0xffff, glyphRef, complexityIndex);
                    glyph = glyphRef[0];
                }
                // A component whose stream was not found stays null and is left out of the
                // component list.
                if (glyph != null)
                {
                    compositeGlyph.getComponents().add(new GlyphComponent(glyph, componentTransform, flags, dx, dy));
                }
            }

            // jump back to position after component
            reader.seek(pos);
        }
        while ((flags & 0xffff & ComponentFlags.MORE_COMPONENTS) != 0);

        // flags holds the last record's value after the loop, so instructions are read only when
        // the final component sets WE_HAVE_INSTRUCTIONS.
        if ((flags & 0xffff & ComponentFlags.WE_HAVE_INSTRUCTIONS) != 0)
        {
            // The instruction count and bytes follow the last component record, which is where the
            // final seek(pos) left the reader.
            int codePointsLength = (int) reader.readInt16();
            byte[] bytes = new byte[codePointsLength];
            for (int i = 0; i < bytes.length; i++)
            {
                bytes[i] = (byte)reader.readByte();
            }


            ((SimpleGlyphData)compositeGlyph.getData()).instructions = bytes;

            // With parse options enabled, a resolver built from the cmap subtable runs first, this
            // glyph is queued on its pending list, and a second resolver then resolves this glyph
            // against that list. Runtime failures go to the error handler in tolerant mode and are
            // rethrown otherwise.
            try {
                if (getFontFile().getParseOptions().isEnabled()) {
                    CompositeGlyphResolver glyphResolver =
                            new CompositeGlyphResolver(getFontProgram().getCmap().getSubtable(), getFontProgram().getCmap().getFontFile());
                    glyphResolver.resolve();
                    glyphResolver.pending.add(compositeGlyph);
                    new CompositeGlyphResolver(compositeGlyph, getFontFile(), glyphResolver.pending).resolve();
                }
            } catch (RuntimeException e) {
                if (DefaultPlatform.getInstance().getErrorMode() == DefaultPlatform.ErrorMode.Tolerant) {
                    ErrorReporter.getInstance().getSink().getHandler().handle(e);
                } else {
                    throw e;
                }
            }
        }

        // glyph source with id but without data bytes
        compositeGlyph.setSource(new Glyph.GlyphSource(getFontFile(), new GlyphId2(index), null));
    }


    /**
     * Builds the key for glyph, records the glyph's own id under it, overwriting any earlier
     * value, and returns the key. Requires a non-Empty source whose id is a GlyphId2.
     */
    String glyphCacheKey(Glyph glyph)
    {
        String glyphKey = glyphCacheKey0(glyph);
        glyphIndexCache.set_Item(glyphKey, (int)((GlyphId2) glyph.getSource().getId()).getValue());
        return glyphKey;
    }

    /**
     * Drops only the index entry; the bytes stay in glyphDataCache, so the positions of other
     * entries do not change.
     */
    void removeCachedGlyph(String glyphCacheKey)
    {
        glyphIndexCache.removeItemByKey(glyphCacheKey);
    }

    /**
     * Puts the serialized glyf record in glyphBytes[0] and sets needsWriting[0] to true only when
     * new bytes were produced. A glyph whose key is already indexed reuses the cached bytes.
     * Otherwise there are four paths: empty bytes for ParsedWithErrors, original source bytes for
     * an unedited non-composite glyph from the same font, a rebuilt composite record, or a simple
     * record rebuilt from the outline.
     */
    void getGlyphBytes(Glyph glyph, byte[][] glyphBytes, boolean[] needsWriting)
    {
        String glyphKey = glyphCacheKey0(glyph);
        if (glyphKey != null && glyphIndexCache.containsKey(glyphKey))
        {
            int glyphCacheIndex = glyphIndexCache.get_Item(glyphKey).intValue();
            // The stored position is masked to 16 bits before it indexes the data cache.
            glyphBytes[0] = glyphDataCache.get(glyphCacheIndex & 0xffff);
            needsWriting[0] = false;
        }
        else {
            if (glyph.getStatus() == GlyphStatus.ParsedWithErrors)
            {
                // in case a glyf with errors, write empty bytes array with status ParsedWithErrors
                glyphBytes[0] = new byte[] {};

                // save into data cache
                glyphDataCache.add(glyphBytes[0]);

                // glyph data is changed, reset cached font stream
                cachedFontStream = null;

                needsWriting[0] = true;
                if (glyphKey != null)
                {
                    // save into index cache, this will be used in getCachedIndex to find the index in dataCache
                    glyphIndexCache.set_Item(glyphKey, glyphDataCache.size() - 1);
                }
                return;
            }

            boolean hasInstructions = false;
            byte[] instructions = null;

            SimpleGlyphData simple = null;
            if (glyph.getData() instanceof SimpleGlyphData)
            {
                simple = (SimpleGlyphData)glyph.getData();
            }

            if (simple != null && simple.instructions != null && simple.instructions.length > 0)
            {
                hasInstructions = true;
                instructions = simple.instructions;
            }

            // castTo yields null for a non-composite glyph, which selects the source-bytes branch
            // or the outline branch below.
            CompositeGlyph composite = ValueConverter.castTo(glyph, CompositeGlyph.class);

            // use bytes if not edited
            if (composite == null && getFontFile().getSourceFile() != null
                && glyph.getSource() != Glyph.GlyphSource.Empty
                && isSameFontSource(getFontFile().getSourceFile(), glyph.getSource().getFontFile()))
            {
                // The record that readSimpleGlyph copied is used as is, including its hinting
                // instructions and original point flags.
                glyphBytes[0] = glyph.getSource().getBytes();
            }
            else if (composite != null && composite.getComponents().size() > 0)
            {
                // composite glyph
                MemoryStream2 ms = new MemoryStream2();
                try
                {
                    BigEndianWriter dos = new BigEndianWriter(ms);

                    try
                    {
                        // The composite header is contour count -1, then the bounding box
                        // truncated to int and narrowed to 16 bits.
                        dos.writeShort((short) -1);
                        dos.writeShort((short) (int) glyph.getBounds().getXMin());
                        dos.writeShort((short) (int) glyph.getBounds().getYMin());
                        dos.writeShort((short) (int) glyph.getBounds().getXMax());
                        dos.writeShort((short) (int) glyph.getBounds().getYMax());


                        // component flags
                        for (int i = 0; i < composite.getComponents().size(); i++)
                        {
                            GlyphComponent component = composite.getComponents().get(i);
                            int flags = 0;

                            if ((component.getFlags() & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0)
                            {
                                flags |= ComponentFlags.ARG_1_AND_2_ARE_WORDS;
                            }

                            // Every component is written with a full 2x2 matrix whatever form it
                            // was read with, so four 2.14 values always follow the offsets.
                            flags |= ComponentFlags.WE_HAVE_A_TWO_BY_TWO;

                            if ((component.getFlags() & ComponentFlags.ARGS_ARE_XY_VALUES) != 0)
                            {
                                flags |= ComponentFlags.ARGS_ARE_XY_VALUES;
                            }

                            // MORE_COMPONENTS | WE_HAVE_INSTRUCTIONS are the last flags
                            if (i < composite.getComponents().size() - 1)
                            {
                                flags |= ComponentFlags.MORE_COMPONENTS;
                            }
                            else if (hasInstructions)
                            {
                                flags |= ComponentFlags.WE_HAVE_INSTRUCTIONS;
                            }

                            dos.writeShort((short) flags);

                            // glyphIndex
                            String componentKey = glyphCacheKey0(composite.getComponents().get(i).getGlyph());

                            // The component's index is looked up in glyphIndexCache by its key, so
                            // every component glyph must be keyed there, by getGlyphBytes or
                            // glyphCacheKey, before its composite is serialized.
                            dos.writeShort((short) glyphIndexCache.get_Item(componentKey).intValue());

                            // component dx/dy
                            short dx = component.getDx();
                            short dy = component.getDy();

                            // Offsets are written as words only if the component was read with
                            // word arguments; otherwise each one is narrowed to a signed byte.
                            if ((flags & ComponentFlags.ARG_1_AND_2_ARE_WORDS) != 0)
                            {
                                dos.writeShort(dx);
                                dos.writeShort(dy);
                            }
                            else
                            {
                                dos.writeSByte((byte) dx);
                                dos.writeSByte((byte) dy);
                            }

                            // component transform
                            dos.writeShort((short) Math.round(component.getTransform().getA() * 16384));
                            dos.writeShort((short) Math.round(component.getTransform().getB() * 16384));
                            dos.writeShort((short) Math.round(component.getTransform().getC() * 16384));
                            dos.writeShort((short) Math.round(component.getTransform().getD() * 16384));
                        }

                        // Instructions follow the last component, matching the
                        // WE_HAVE_INSTRUCTIONS bit set on its flags.
                        if (hasInstructions)
                        {
                            // instruction count
                            dos.writeShort((short) ValueConverter.toInt(Integer.valueOf(instructions.length), 9));

                            for (int i = 0; i < instructions.length; i++)
                            {
                                dos.writeByte(instructions[i]);
                            }
                        }

                    }
                    finally
                    {
                        if (dos != null)
                        {
                            dos.dispose();
                        }
                    }

                    ms.close();

                    glyphBytes[0] = ms.toArray();
                }
                finally
                {
                    if (ms != null)
                    {
                        ms.dispose();
                    }

                }
            }
            else
            {
                // simple glyph, calculate the bytes from the outline
                GenericList<GlyphPointList> contours = buildContours(glyph.getOutline());

                MemoryStream2 ms = new MemoryStream2();
                try
                {
                    BigEndianWriter dos = new BigEndianWriter(ms);

                    try
                    {
                        // A glyph with no contours produces zero bytes, which registerGlyph
                        // records as an empty loca range.
                        if (contours.size() > 0)
                        {
                            dos.writeShort((short) contours.size());
                            dos.writeShort((short) (int) glyph.getBounds().getXMin());
                            dos.writeShort((short) (int) glyph.getBounds().getYMin());
                            dos.writeShort((short) (int) glyph.getBounds().getXMax());
                            dos.writeShort((short) (int) glyph.getBounds().getYMax());

                            // end points
                            int totalPoints = 0;
                            // End point indices are cumulative across contours: contours of 4 and
                            // 3 points give 3 and 6.
                            for ( GlyphPointList contour : contours)
                            {
                                totalPoints += contour.size();
                                dos.writeShort((short) (totalPoints - 1));
                            }

                            // Without instructions a zero length is written, so the flags still
                            // start at the expected place.
                            if (!hasInstructions)
                            {
                                dos.writeShort((short) 0);
                            }
                            else
                            {
                                dos.writeShort((short) ValueConverter.toInt(Integer.valueOf(instructions.length), 9));

                                for (int i = 0; i < instructions.length; i++)
                                {
                                    dos.writeByte(instructions[i]);
                                }


                            }

                            // flags
                            for (GlyphPointList contour : contours)
                            {
                                // One flag byte is written per point with no REPEAT compression;
                                // flags from buildContours carry only the on-curve bit.
                                for (int i1 = 0; i1 < contour.size(); i1++)
                                {
                                    GlyphPoint p = contour.get_Item(i1).copy();
                                    dos.writeByte(p.flags);
                                }

                            }

                            // x coordinates
                            for ( GlyphPointList contour : contours )
                            {

                                // With no short-vector bits set, each x delta is written as a
                                // signed 16-bit word, which is how readSimpleGlyph reads it back.
                                for (int i = 0; i < contour.size(); i++)
                                {
                                    GlyphPoint p = contour.get_Item(i).copy();
                                    dos.writeShort((short) p.dx);
                                }

                            }
                            // y coordinates
                            for ( GlyphPointList contour : contours )
                            {

                                // Y deltas follow all the x deltas, again as 16-bit words.
                                for (int i = 0; i < contour.size(); i++)
                                {
                                    GlyphPoint p = contour.get_Item(i).copy();
                                    dos.writeShort((short) p.dy);
                                }

                            }

                        }
                    }
                    finally
                    {
                        if (dos != null)
                        {
                            dos.dispose();
                        }
                    }

                    ms.close();

                    glyphBytes[0] = ms.toArray();
                }
                finally
                {
                    if (ms != null)
                    {
                        ms.dispose();
                    }

                }
            }

            // save into data cache
            glyphDataCache.add(glyphBytes[0]);

            // glyph data is changed, reset cached font stream
            cachedFontStream = null;

            // A new entry's position is its index in glyphDataCache, which is also its order in
            // the joined stream.
            needsWriting[0] = true;
            if (glyphKey != null)
            {
                // save into index cache, this will be used in getCachedIndex to find the index in dataCache
                glyphIndexCache.set_Item(glyphKey, glyphDataCache.size() - 1);
            }
        }
    }

    /**
     * The key is the source font file's hash code and the glyph id joined by a dash: hash 42 and
     * id 7 give "42-7". Glyphs with an Empty source get null, which callers treat as not
     * cacheable.
     */
    private static String glyphCacheKey0(Glyph glyph)
    {
        if(glyph.getSource() != Glyph.GlyphSource.Empty) {
            int hashCode = glyph.getSource().getFontFile().hashCode();
            long glyphIndex = ((GlyphId2) glyph.getSource().getId()).getValue();
            return StringHelper.format("{0}-{1}", new Object[]{Integer.valueOf(hashCode), Long.valueOf(glyphIndex)});
        }

        return null;
    }

    /**
     * Appends a point stored as a delta from the previous point and updates the running position
     * through the one-element arrays: going from (10, 0) to (25, 5) stores dx 15 and dy 5.
     */
    private static void addOutlinePoint(GlyphPointList points, int x, int y, byte flag, int[] lastX, int[] lastY)
    {
        GlyphPoint p = new GlyphPoint();
        p.flags |= flag;
        p.dx = x - lastX[0];
        p.dy = y - lastY[0];
        points.add(p.copy());
        lastX[0] = x;
        lastY[0] = y;
    }

    /**
     * Turns an outline into contours of delta-encoded points. A ContourBreak closes the current
     * contour, and the next drawable segment starts a new one. lastX and lastY are never reset
     * between contours, so deltas run across the whole glyph, matching how readSimpleGlyph sums
     * them.
     */
    static GenericList<GlyphPointList> buildContours(GlyphOutline outline){

        GenericList<GlyphPointList> contours = new GenericList<GlyphPointList>();
        GlyphPointList currentContour = null;

        int lastX = 0;
        int lastY = 0;
        for(OutlineSegment segment: outline.getSegments()){

            Point2D2 move;
            LineTo lineTo;
            QuadCurveTo quadCurveTo;
            if(segment instanceof ContourBreak){
                currentContour = null;
            }
            else {

                if(currentContour == null){
                    currentContour = new GlyphPointList();
                    contours.add(currentContour);
                }

                // Move and line targets become on-curve points (flag 1), with coordinates
                // truncated to int.
                if((move = ValueConverter.castTo(segment, Point2D2.class)) != null){
                    int[] lastXRef = new int[]{lastX};
                    int[] lastYRef = new int[]{lastY};
                    addOutlinePoint(currentContour, (int)move.getX(), (int)move.getY(), (byte) 1, lastXRef, lastYRef);
                    lastX = lastXRef[0];
                    lastY = lastYRef[0];
                }
                else if((lineTo = ValueConverter.castTo(segment, LineTo.class)) != null){
                    int[] lastXRef = new int[]{lastX};
                    int[] lastYRef = new int[]{lastY};
                    addOutlinePoint(currentContour, (int)lineTo.getX(), (int)lineTo.getY(), (byte) 1, lastXRef, lastYRef);
                    lastX = lastXRef[0];
                    lastY = lastYRef[0];
                }
                else if((quadCurveTo = ValueConverter.castTo(segment, QuadCurveTo.class)) != null){
                    
                    // The start is the previous point, needed to place the first off-curve point.
                    int startX = lastX;
                    int startY = lastY;
                    int[] lastXRef = new int[]{lastX};
                    int[] lastYRef = new int[]{lastY};

                    // the curve becomes two off-curve points and one on-curve end point
                    addOutlinePoint(currentContour, (int) ((quadCurveTo.getControlX() * 3.0 + startX) / 4.0),
                        (int) ((quadCurveTo.getControlY() * 3.0 + startY) / 4.0),
                        (byte) 0, lastXRef, lastYRef);

                    // The first off-curve point lies three quarters of the way from the start
                    // toward the first control point: start 0 and control 100 give 75. The second
                    // lies three quarters of the way from the end toward the second control point:
                    // control 200 and end 300 give 225.
                    addOutlinePoint(currentContour,
                        (int) ((quadCurveTo.getControlX2() * 3.0 + quadCurveTo.getX()) / 4.0),
                        (int) ((quadCurveTo.getControlY2() * 3.0 + quadCurveTo.getY()) / 4.0),
                        (byte) 0, lastXRef, lastYRef);
                    
                    addOutlinePoint(currentContour, (int)quadCurveTo.getX(), (int)quadCurveTo.getY(), 
                        (byte) 1, lastXRef, lastYRef);
                    lastX = lastXRef[0];
                    lastY = lastYRef[0];
                   
                }
            }
        }

        return contours;
    }

    /**
     * Rebuilds the table from two glyph lists keyed by new glyph index and registers the glyphs in
     * ascending key order. reset runs first, so loca, hmtx, hhea and maxp start empty and every
     * glyph is appended afresh. When one list is empty, the other is appended as is.
     */
    void mergeGlyphs(SortedList<Integer, Glyph> first, SortedList<Integer, Glyph> second){

        reset();


        Iterator<Integer> enumerator0 = first.getKeys().iterator();
        Iterator<Integer> enumerator1 = second.getKeys().iterator();

        if(first.size() == 0){
            appendGlyphs(second);
            return;
        }

        if(second.size() == 0){
            appendGlyphs(first);
            return;
        }

        boolean hasNext0 = true;
        boolean hasNext1 = true;

        int current0;
        int current1;

        // An exhausted list uses Integer.MAX_VALUE as its current key, so any key from the other
        // list compares lower.
        if(!enumerator0.hasNext()){
            current0 = Integer.MAX_VALUE;
            hasNext0 = false;
        }
        else{
            current0 = enumerator0.next();
        }

        if(!enumerator1.hasNext()){
            current1 = Integer.MAX_VALUE;
            hasNext1 = false;
        }
        else{
            current1 = enumerator1.next();
        }

        while(hasNext0 || hasNext1){
            byte[] data = null;
            boolean needsWriting = false;
            // Takes the first list's glyphs while their keys are below the second list's current
            // key; otherwise it takes the second list's glyphs while their keys do not exceed the
            // first's, so on a tie the second list's glyph is registered first. Keys 1, 3 and 2, 3
            // register first:1, second:2, second:3, first:3.
            if(hasNext0 && current0 < current1){

                //The index for the second is valid, so take glyphs from the first up to it.
                while(current0 < current1) {
                    byte[][] dataRef = new byte[][]{data};
                    boolean[] needsWritingRef = new boolean[]{needsWriting};
                    getGlyphBytes(first.get_Item(current0), dataRef, needsWritingRef);
                    data = dataRef[0];
                    needsWriting = needsWritingRef[0];

                    registerGlyph(first.get_Item(current0), data);

                    if(!enumerator0.hasNext()){
                        hasNext0 = false;
                        current0 = Integer.MAX_VALUE;
                        break;
                    }
                    current0 = enumerator0.next();
                }
            }
            else if(hasNext1){

                //The index for the first is valid, so take glyphs from the second up to it.
                while(current1 <= current0) {
                    byte[][] dataRef = new byte[][]{data};
                    boolean[] needsWritingRef = new boolean[]{needsWriting};
                    getGlyphBytes(second.get_Item(current1), dataRef, needsWritingRef);
                    data = dataRef[0];
                    needsWriting = needsWritingRef[0];

                    registerGlyph(second.get_Item(current1), data);

                    if(!enumerator1.hasNext()){
                        hasNext1 = false;
                        current1 = Integer.MAX_VALUE;
                        break;
                    }
                    current1 = enumerator1.next();
                }
            }
        }
    }

    /**
     * Serializes and registers every glyph of list in ascending key order; the needsWriting result
     * is not consulted.
     */
    private void appendGlyphs(SortedList<Integer, Glyph> list){

        Iterator<Integer> iterator = list.getKeys().iterator();
        while(iterator.hasNext()){
            Integer key = iterator.next();
            byte[] data = null;
            int unused = 0;
            byte[][] dataRef = new byte[][]{data};
            boolean[] needsWriting = new boolean[]{false};
            getGlyphBytes(list.get_Item(key), dataRef, needsWriting);
            byte[] glyphData = dataRef[0];
            boolean written = needsWriting[0];

            registerGlyph(list.get_Item(key), glyphData);
        }
    }

    /**
     * Appends one glyph's loca entry and metrics. The loca list gets a leading 0 if it is empty,
     * then the previous end plus the record length: offsets [0, 40] and a 24-byte record give [0,
     * 40, 64]. Each glyph also gets its own hmtx entry and raises numberOfHMetrics and numGlyphs
     * by one, so after reset the two counts stay equal.
     */
    private void registerGlyph(Glyph glyph, byte[] data){
        if (getFontProgram().getLocaTable().getOffsets().getCount() == 0)
        {
            getFontProgram().getLocaTable().getOffsets().addOffset(0);
        }
        long offset = getFontProgram().getLocaTable().getOffsets().getOffset(getFontProgram().getLocaTable().getOffsets().getCount() - 1);

        getFontProgram().getLocaTable().getOffsets().addOffset(offset + data.length);

        getFontProgram().getHhea().setNumberOfHMetrics(getFontProgram().getHhea().getNumberOfHMetrics() + 1);

        // Advance width and left side bearing are truncated to int, and the bearing is then
        // narrowed to short.
        getFontProgram().getHmtx().getMetrics().add(new HorizontalMetric.Entry((int)glyph.getAdvanceWidth(),
            (short) (int) glyph.getLeftSideBearing()));

        getFontProgram().getMaxp().setNumGlyphs(getFontProgram().getMaxp().getNumGlyphs() + 1);
    }

    /**
     * Empties both caches and the stream, clears the loca offsets and hmtx entries, zeroes
     * numberOfHMetrics and numGlyphs, and marks those tables, the table directory and this table
     * dirty. It must run before glyphs are registered again, because registerGlyph only appends.
     */
    void reset(){
        glyphDataCache.clear();
        cachedFontStream = null;
        glyphIndexCache.clear();

        getFontProgram().getLocaTable().setDirty(true);
        getFontProgram().getLocaTable().getOffsets().getItems().clear();
        getFontProgram().getLocaTable().getOffsets().setCount(0);

        getFontProgram().getHhea().setDirty(true);
        getFontProgram().getHhea().setNumberOfHMetrics(0);

        getFontProgram().getHmtx().setDirty(true);
        getFontProgram().getHmtx().getMetrics().getItems().clear();

        getFontProgram().getMaxp().setDirty(true);
        getFontProgram().getMaxp().setNumGlyphs(0);

        getFontProgram().getFontTables().setDirty(true);

        setDirty(true);
    }

    /**
     * Forces the next buildFontStream call to rebuild from glyphDataCache.
     */
    void invalidateStream()
    {
        cachedFontStream = null;
    }

    /**
     * Loca offsets are relative to the table; adding this base makes them absolute in the stream
     * being read.
     */
    private long getTableOffset()
    {
        return isNew() ? 0 : getDataOffset();
    }

    /**
     * An existing table is written by the base class. A new one writes all cached glyph records
     * back to back in cache order, then passes the buffer to writeTables; registerGlyph builds the
     * loca offsets from the same record lengths.
     */
    @Override
    void write(byte[][] bytes, long[] offset, long[] length)
    {
        if (!isNew())
        {
            super.write(bytes, offset, length);
        }
        else
        {
            MemoryStream2 ms = new MemoryStream2();
            try
            {
                BigEndianWriter bew = new BigEndianWriter(ms, true);
                try {
                    for (byte[] data : glyphDataCache) {
                        bew.writeBytes(data);
                    }

                    writeTables(bew, ms, bytes, offset, length);
                }
                finally
                {
                    if (bew != null)
                    {
                        bew.dispose();
                    }
                }
            }
            finally
            {
                if (ms != null)
                {
                    ms.dispose();
                }
            }
        }
    }

    /**
     * Returns the cached concatenation of glyphDataCache if there is one, otherwise builds and
     * caches it. Any change to glyphDataCache must clear cachedFontStream, as getGlyphBytes, reset
     * and invalidateStream do.
     */
    private FontStream buildFontStream()
    {
        if (cachedFontStream != null)
        {
            return cachedFontStream;
        }

        byte[] produced;
        MemoryStream2 ms = new MemoryStream2();
        try
        {
            BigEndianWriter bew = new BigEndianWriter(ms, true);
            try
            {
                for(byte[] bytes: glyphDataCache)
                {
                    bew.writeBytes(bytes);
                }
            }
            finally
            {
                if (bew != null)
                {
                    bew.dispose();
                }
            }

            produced = ms.getBuffer();
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }

        cachedFontStream = new FontData(produced);
        return cachedFontStream;
    }

    /**
     * Unlike buildFontStream, this never builds: it throws unless a stream is already cached.
     */
    FontStream getFontStream()
    {
        if (cachedFontStream == null)
        {
            throw new RuntimeException("Stream source for new font is not found.");
        }
        return cachedFontStream;
    }

    /**
     * Treats two font files as the same source when both have sources with equal full and family
     * names, readable and seekable streams of equal length, and equal font-info family and style.
     * Stream contents are not compared. A null file or source gives false, and both streams are
     * closed on every exit.
     */
    private boolean isSameFontSource(FontFile fontFile1, FontFile fontFile2)
    {
        Stream stream1 = null;
        Stream stream2 = null;
        try {
            // check font files
            if (fontFile1 == null || fontFile2 == null)
            {
                return false;
            }

            // check sources
            if (fontFile1.getSource() == null || fontFile2.getSource() == null)
            {
                return false;
            }

            // check necessary source info
            
            if (!ObjectUtils.areEqual(fontFile1.getSource().getFullName(), fontFile2.getSource().getFullName()))
            {
                return false;
            }

            if (!ObjectUtils.areEqual(fontFile1.getSource().getFamilyName(), fontFile2.getSource().getFamilyName()))
            {
                return false;
            }

            // get two source streams
            stream1 = fontFile1.getSource().getStreamHolder().getStream();
            stream2 = fontFile2.getSource().getStreamHolder().getStream();

            // check streams
            if (!stream1.canRead() || !stream2.canRead() || !stream1.canSeek() || !stream2.canSeek())
            {
                return false;
            }

            // check stream lengths
            if (stream1.getLength() != stream2.getLength())
            {
                return false;
            }

            // check font info
            if (!ObjectUtils.areEqual(fontFile1.getFontInfo().getFamily(), fontFile2.getFontInfo().getFamily()))
            {
                return false;
            }

            if (fontFile1.getFontInfo().getStyle() != fontFile2.getFontInfo().getStyle())
            {
                return false;
            }
            return true;
        }
        finally {
            if (stream1 != null)
            {
                stream1.close();
            }

            if (stream2 != null)
            {
                stream2.close();
            }
        }
    }


    /*
        Simple glyph flags
    */
     
    @EnumAttribute
    static final class SimpleGlyphFlags extends EnumUtils {
        /**
         * ON_CURVE    0x01
         */
        public static final byte ON_CURVE = 0x01;
        /**
         * X_SHORT_VECTOR    0x02
         */
        public static final byte X_SHORT_VECTOR = 0x02;
        /**
         * Y_SHORT_VECTOR    0x04
         */
        public static final byte Y_SHORT_VECTOR = 0x04;
        /**
         * REPEAT   0x08
         */
        public static final byte REPEAT = 0x08;
        /**
         * POSITIVE_X_SHORT_VECTOR    0x10
         */
        public static final byte POSITIVE_X_SHORT_VECTOR = 0x10;
        /**
         * POSITIVE_Y_SHORT_VECTOR  0x20
         */
        public static final byte POSITIVE_Y_SHORT_VECTOR = 0x20;

        static {
            // Registers each flag name with its numeric value for EnumUtils, matching the
            // constants above.
            EnumUtils.register(new EnumRegistration(SimpleGlyphFlags.class, Byte.class) {{
                addValue("OnCurve", 1L);
                addValue("XShortVector", 2L);
                addValue("YShortVector", 4L);
                addValue("Repeat", 8L);
                addValue("PositiveXShortVector", 16L);
                addValue("PositiveYShortVector", 32L);
            }});
        }

        /**
         * Private, so the constants holder is never instantiated.
         */
        private SimpleGlyphFlags() {
        }
    }

    /*
        Component flags
    */

    @EnumAttribute
    static final class ComponentFlags extends EnumUtils {
        /**
         * ARG_1_AND_2_ARE_WORDS    0x0001
         */
        public static final int ARG_1_AND_2_ARE_WORDS = 0x0001;
        /**
         * ARGS_ARE_XY_VALUES    0x0002
         */
        public static final int ARGS_ARE_XY_VALUES = 0x0002;
        /**
         * ROUND_XY_TO_GRID    0x0004
         */
        public static final int ROUND_XY_TO_GRID = 0x0004;
        /**
         * WE_HAVE_A_SCALE  0x0008
         */
        public static final int WE_HAVE_A_SCALE = 0x0008;
        /**
         * MORE_COMPONENTS    0x0020
         */
        public static final int MORE_COMPONENTS = 0x0020;
        /**
         * WE_HAVE_AN_X_AND_Y_SCALE  0x0040
         */
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;
        /**
         * WE_HAVE_A_TWO_BY_TWO    0x0080
         */
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;
        /**
         * WE_HAVE_INSTRUCTIONS   0x0100
         */
        public static final int WE_HAVE_INSTRUCTIONS = 0x0100;
        /**
         * USE_MY_METRICS   0x0200
         */
        public static final int USE_MY_METRICS = 0x0200;
        /**
         * OVERLAP_COMPOUND   0x0400
         */
        public static final int OVERLAP_COMPOUND = 0x0400;

        static {
            // Registers each component flag under its constant's name and value, matching the
            // fields above.
            EnumUtils.register(new EnumRegistration(ComponentFlags.class, Integer.class){{
                addValue("ARG_1_AND_2_ARE_WORDS", 1L);
                addValue("ARGS_ARE_XY_VALUES", 2L);
                addValue("ROUND_XY_TO_GRID", 4L);
                addValue("WE_HAVE_A_SCALE", 8L);
                addValue("MORE_COMPONENTS", 32L);
                addValue("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                addValue("WE_HAVE_A_TWO_BY_TWO", 128L);
                addValue("WE_HAVE_INSTRUCTIONS", 256L);
                addValue("USE_MY_METRICS", 512L);
                addValue("OVERLAP_COMPOUND", 1024L);
            }});
        }

        private ComponentFlags() {
        }
    }

    /**
     * Mutable point record written by getGlyphBytes: a flag byte plus x and y deltas from the
     * previous point. It has value semantics: copy, clone and Clone return a field-by-field copy,
     * and equality compares all three fields.
     */
    static class GlyphPoint extends ValueType {

        public GlyphPoint() {

        }

        /**
         * buildContours sets only the on-curve bit (1) or leaves the flags at 0.
         */
        public byte flags;
        /**
         * dx and dy are offsets from the previous point in the glyph, not absolute coordinates.
         */
        public int dx;
        public int dy;

        public void copyTo(GlyphPoint target) {
            target.flags = this.flags;
            target.dx = this.dx;
            target.dy = this.dy;
        }

        public GlyphPoint copy() {
            GlyphPoint target = new GlyphPoint();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameValues(GlyphPoint object) {
            return (object.flags == this.flags)
                    && (object.dx == this.dx)
                    && (object.dy == this.dy)
                    ;
        }

        @Override
        public boolean equals(Object object) {
            // The assert rejects null only when assertions are enabled; otherwise the next check
            // returns false for null.
            assert object != null;
            if (ObjectUtils.isSame(null, object))
                return false;
            if (ObjectUtils.isSame(this, object))
                return true;
            if (!(object instanceof GlyphPoint))
                return false;
            return sameValues(((GlyphPoint) (object)));
        }

        public static boolean areEqual(GlyphPoint value1, GlyphPoint value2) {
            return value1.equals(value2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo(((GlyphPoint) (target)));
        }

    }

    /**
     * One contour: the ordered points of a single closed path, as produced by buildContours.
     */
    static class GlyphPointList extends GenericList<GlyphPoint> {

    }

    /**
     * Holds a reference to a point list. copy and CloneTo share the same list rather than
     * duplicating it, and equality compares the lists through ObjectUtils.areEqual.
     */
    private static class GlyphPointListHolder extends ValueType {

        public GlyphPointListHolder() {

        }

        public GlyphPointListHolder(GlyphPointList points) {
            this.points = points;
        }

        private GlyphPointList points;

        public void copyTo(GlyphPointListHolder target) {
            target.points = this.points;
        }

        public GlyphPointListHolder copy() {
            GlyphPointListHolder target = new GlyphPointListHolder();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(GlyphPointListHolder object) {
            return ObjectUtils.areEqual(object.points, this.points);
        }

        @Override
        public boolean equals(Object object) {
            assert object != null;
            if (ObjectUtils.isSame(null, object))
                return false;
            if (ObjectUtils.isSame(this, object))
                return true;
            if (!(object instanceof GlyphPointListHolder))
                return false;
            return sameAs(((GlyphPointListHolder) (object)));
        }

        public static boolean areEqual(GlyphPointListHolder value1, GlyphPointListHolder value2) {
            return value1.equals(value2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo(((GlyphPointListHolder) (target)));
        }

    }

}
