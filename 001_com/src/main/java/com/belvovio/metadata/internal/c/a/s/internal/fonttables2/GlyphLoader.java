/*
 * Reads glyph offsets and glyph records laid out as TrueType loca and glyf tables. It either
 * parses outlines into Glyph objects or copies a set of glyphs into new glyph, location and
 * metrics streams. Every public method first calls readGlyphOffsets, which fills glyphOffsets;
 * readGlyph and buildGlyphData then index into it. countGlyphs must run buildGlyphData before
 * buildGlyphTable, because the second serializes the locaTable the first collects; until
 * countGlyphs has run, the three stream getters return null. Outline parsing recurses through
 * composite components on the shared reader, saving and restoring its position between components.
 */
package com.belvovio.metadata.internal.c.a.s.internal.fonttables2;

import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.Dictionary;
import com.belvovio.metadata.internal.core.ported.runtime.Collections.Generic.List;
import com.belvovio.metadata.internal.core.ported.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.ported.runtime.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.Checks;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.FontReader;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.GlyphMapping;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.OffsetList;
import com.belvovio.metadata.internal.core.ported.runtime.internal.fontio.StreamWriter;
import com.belvovio.metadata.internal.core.ported.runtime.internal.streams.MemoryStream2;
import java.util.Iterator;

public class GlyphLoader
{
    private MemoryStream2 glyphTable;

    public final MemoryStream2 getGlyphTable()
    {
        return glyphTable;
    }
    private MemoryStream2 glyphData;

    public final MemoryStream2 getGlyphData()
    {
        return glyphData;
    }
    private MemoryStream2 metricsData;

    public final MemoryStream2 getMetricsData()
    {
        return metricsData;
    }

    private FontReader reader;
    /**
     * True means offsets are stored as 4-byte ints; false means 2-byte values holding half of each
     * offset.
     */
    private boolean longLocaFormat;
    /**
     * Byte offsets relative to the glyf table start: glyph n spans glyphOffsets[n] up to
     * glyphOffsets[n+1], so n glyphs need n+1 entries.
     */
    private int[] glyphOffsets;
    /**
     * Output offsets gathered by buildGlyphData: one per written glyph plus a closing end offset.
     */
    private OffsetList locaTable;

    public GlyphLoader(FontReader reader, boolean longLocaFormat)
    {
        this.reader = reader;
        this.longLocaFormat = longLocaFormat;
    }

    /**
     * Returns one less than the offset count, because buildGlyphData appends a closing offset; for
     * example, three mapped glyphs give four offsets and a result of 3. The mapping passed in may
     * gain entries for composite components during the call.
     */
    public final int countGlyphs(TableDirectoryEntry locaEntry, TableDirectoryEntry glyfEntry, ShapeFactory shapeFactory, GlyphMapping mapping)
    {
        readGlyphOffsets(locaEntry);
        buildGlyphData(glyfEntry, shapeFactory, mapping);
        buildGlyphTable();
        return locaTable.size() - 1;
    }

    /**
     * Results are keyed by position in the mapping copy (0, 1, 2, ...), not by glyph ID; the glyph
     * ID found at that position is what gets parsed. An empty or out-of-range glyph still gets an
     * entry, left as constructed.
     */
    public final Dictionary<Integer, Glyph> loadGlyphs(TableDirectoryEntry locaEntry, TableDirectoryEntry glyfEntry, GlyphMapping mapping, int resolution)
    {
        readGlyphOffsets(locaEntry);

        Dictionary<Integer, Glyph> glyphs = new Dictionary<Integer, Glyph>();

        GlyphMapping invertedMapping = invertMapping(mapping);

        for (int index = 0; index < invertedMapping.size(); index++)
        {
            Glyph glyph = new Glyph(resolution);

            readGlyph(ByteConverter.convert(invertedMapping.keyAt(index), int.class), glyfEntry, glyph, 1, 1);
            glyphs.set_Item(index, glyph);
        }

        return glyphs;
    }

    /**
     * Unlike loadGlyphs, this method keys its results by the glyph ID itself, and each key is
     * narrowed to int before parsing.
     */
    public final Dictionary<Long, Glyph> loadGlyphsFromKeys(TableDirectoryEntry locaEntry, TableDirectoryEntry glyfEntry, List<Long> keys, int resolution)
    {
        Dictionary<Long, Glyph> glyphs = new Dictionary<Long, Glyph>();
        readGlyphOffsets(locaEntry);

        Iterator tempIterator = keys.iterator();Object tempObj = null;

        try
        {
            while (tempIterator.hasNext())
            {
                tempObj = tempIterator.next();
                long key = ByteConverter.convert(tempObj, long.class);
                Glyph glyph = new Glyph(resolution);
                readGlyph((int)key, glyfEntry, glyph, 1, 1);
                glyphs.set_Item(key, glyph);
            }
        }
        finally
        {
            // The iterator is disposed only when it implements Disposable, and the finally block
            // runs even if reading a glyph throws.
            if (ByteConverter.isInstance(tempIterator, Disposable.class))
            {
                ((Disposable) tempIterator).dispose();
            }
        }

        return glyphs;
    }

    /**
     * Returns without touching glyph when the ID is negative, has no following offset, or has two
     * equal offsets (an empty glyph). The scale arguments reach only a simple glyph; a composite
     * computes fresh scales for each of its components.
     */
    private void readGlyph(int glyphId, TableDirectoryEntry glyfEntry, Glyph glyph, float componentScaleX, float componentScaleY)
    {
        if (glyphId < 0 || glyphId + 1 >= glyphOffsets.length || glyphOffsets[glyphId + 1] == glyphOffsets[glyphId])
        {
            return;
        }

        reader.stream().setPosition(glyfEntry.offset + glyphOffsets[glyphId]);

        short contourCount = reader.readShort();
        // The contour count is only peeked: rewinding two bytes lets either reader start at the
        // glyph header and read it itself.
        reader.stream().setPosition(reader.stream().getPosition() - 2L);

        if (contourCount < 0)
        {
            readCompositeGlyph(glyph, glyfEntry);
        }
        else
        {
            readSimpleGlyph(glyph, componentScaleX, componentScaleY);
        }
    }

    private void readCompositeGlyph(Glyph glyph, TableDirectoryEntry glyfEntry)
    {
        int flags;
        // Skips the contour count that readGlyph already checked. The bounds set next are
        // overwritten by any simple component read later, since readSimpleGlyph sets them too.
        reader.readShort();
        glyph.setXMin(reader.readShort());
        glyph.setYMin(reader.readShort());
        glyph.setXMax(reader.readShort());
        glyph.setYMax(reader.readShort());

        do
        {
            float argScaleX = 1;
            float argScaleY = 1;
            flags = reader.readUShort() & 0xFFFF;
            int glyphId = reader.readUShort() & 0xFFFF;

            int arg1;
            int arg2;

            // Arguments are words
            if ((flags & 1) != 0)
            {
                arg1 = reader.readUShort() & 0xFFFF;
                arg2 = reader.readUShort() & 0xFFFF;
            }
            else
            {
                // Bytes are read unsigned here; they are made signed below only when flag 0x2 is
                // set.
                arg1 = reader.readByte() & 0xFF;
                arg2 = reader.readByte() & 0xFF;
            }

            // Only the 0x40 x/y scale is applied; the single scale (0x8) and the 2x2 form (0x80)
            // are read only to move past their bytes.
            if ((flags & 8) != 0)
            {
                readF2Dot14();
            }
            else if ((flags & 0x40) != 0)
            {
                argScaleX = readF2Dot14();
                argScaleY = readF2Dot14();
            }
            else if ((flags & 0x80) != 0)
            {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // The position after this component's record is saved because the recursive readGlyph
            // seeks elsewhere; restoring it lets the loop read the next component.
            long pos = reader.stream().getPosition();
            if ((flags & 2) != 0)
            {
                if ((flags & 1) != 0)
                {
                    // Recasting yields the signed value; for example, byte 0xFF read as 255
                    // becomes -1, so moveTo receives -10.
                    arg1 = (short) arg1;
                    arg2 = (short) arg2;
                }
                else
                {
                    arg1 = (byte) arg1;
                    arg2 = (byte) arg2;
                }
                glyph.outline().moveTo(arg1 * 10, arg2 * 10);
            }

            readGlyph(glyphId, glyfEntry, glyph, argScaleX, argScaleY);
            reader.stream().setPosition(pos);
        }
        while ((flags & 0x20) != 0);

        // Skip the instructions
        if ((flags & 0x100) != 0)
        {
            int instructionsLength = reader.readUShort() & 0xFFFF;
            reader.readBytes(instructionsLength);
        }
    }

    private void readSimpleGlyph(Glyph glyph, float componentScaleX, float componentScaleY)
    {
        short contourCount = reader.readShort();
        glyph.setXMin(reader.readShort());
        glyph.setYMin(reader.readShort());
        glyph.setXMax(reader.readShort());
        glyph.setYMax(reader.readShort());

        // A contour count of zero leaves the point count at zero, so no flags or coordinates are
        // read.
        int[] endPoints = new int[contourCount];
        for (int i = 0; i < contourCount; i++)
        {
            endPoints[i] = reader.readUShort() & 0xFFFF;
        }

        // Each pass sets the point count to one more than the larger of the current end index and
        // the running count; for example, ends [2, 5] give 3 and then 6 points.
        int length = 0;
        for (int i = 0; i < endPoints.length; i++)
        {
            length = 1 + (endPoints[i] > length ? endPoints[i] : length);
        }

        int instructionsLength = reader.readUShort() & 0xFFFF;
        reader.readBytes(instructionsLength);

        byte[] flags = new byte[length];
        for (int i = 0; i < length; i++)
        {
            byte flag = reader.readByte();
            flags[i] = flag;
            boolean[] flagBits = Checks.flags(flags[i]);
            // When flagBits[3] is set, the next byte is a repeat count, and the flag is copied
            // into that many following slots; copying stops at the array end, so a large count
            // cannot overrun it.
            if (flagBits[3])
            {
                int repeatedCount = reader.readByte() & 0xFF;

                for (int j = 0; j < repeatedCount && i + 1 < length; j++)
                {
                    i++;
                    flags[i] = flag;
                }
            }
        }

        int[] xarray = new int[length];
        for (int i = 0; i < length; i++)
        {
            boolean[] flagBits = Checks.flags(flags[i]);
            // With flagBits[1] set, one unsigned byte is read and flagBits[4] picks its sign, so 7
            // becomes -7 when flagBits[4] is clear. Otherwise a set flagBits[4] reads nothing and
            // keeps the array's initial 0, and a clear one reads a signed 16-bit value.
            if (flagBits[1])
            {
                xarray[i] = (reader.readByte() & 0xFF) * (flagBits[4] ? 1 : -1);
            }
            else
            {
                xarray[i] = flagBits[4] ? xarray[i] : reader.readShort();
            }
        }

        int[] yarray = new int[length];
        for (int i = 0; i < length; i++)
        {
            boolean[] flagBits = Checks.flags(flags[i]);
            // The y values follow the same rules, with flagBits[2] selecting the byte form and
            // flagBits[5] selecting sign or repeat.
            if (flagBits[2])
            {
                yarray[i] = (reader.readByte() & 0xFF) * (flagBits[5] ? 1 : -1);
            }
            else
            {
                yarray[i] = flagBits[5] ? yarray[i] : reader.readShort();
            }
        }

        int contourIndex = 0;

        for (int i = 0; i < length; i++)
        {
            boolean[] flagBits = Checks.flags(flags[i]);

            // contourIndex advances each time a point matches the next end index, so every point
            // listed in endPoints is flagged as closing its contour.
            boolean isEndPoint = contourIndex < endPoints.length && endPoints[contourIndex] == i;

            if (isEndPoint)
            {
                contourIndex++;
            }

            // Each coordinate is multiplied by the component scale before ByteConverter.toFixed
            // with 13, and flagBits[0] is passed through unchanged.
            glyph.outline().addPoint(ByteConverter.toFixed(xarray[i] * componentScaleX, 13), ByteConverter.toFixed(yarray[i] * componentScaleY, 13), flagBits[0], isEndPoint);
        }
    }

    /**
     * The arithmetic shift gives the signed top two bits as the integer part, and the low 14 bits
     * add the fraction; for example, 0x4000 gives 1.0 and 0xC000 (-16384) gives -1 + 0 = -1.0.
     */
    private float readF2Dot14()
    {
        short f2Dot14 = reader.readShort();
        return (f2Dot14 >> 14) + (f2Dot14 & 0x3FFF) / 16383f;
    }

    /**
     * The number of offsets follows from the table's byte length: 2 bytes each in the short format
     * and 4 in the long one.
     */
    private void readGlyphOffsets(TableDirectoryEntry locaEntry)
    {
        reader.stream().setPosition(locaEntry.offset);

        if (!longLocaFormat)
        {
            int offsetsCount = locaEntry.length / 2;
            glyphOffsets = new int[offsetsCount];

            for (int index = 0; index < offsetsCount; index++)
            {
                // Short entries hold half the offset, so a stored 0x0010 becomes byte offset 32.
                glyphOffsets[index] = (reader.readUShort() & 0xFFFF) * 2;
            }
        }
        else
        {
            int offsetsCount = locaEntry.length / 4;
            glyphOffsets = new int[offsetsCount];

            for (int index = 0; index < offsetsCount; index++)
            {
                glyphOffsets[index] = reader.readInt();
            }
        }
    }

    private void buildGlyphTable()
    {
        glyphTable = new MemoryStream2();
        StreamWriter writer = new StreamWriter(glyphTable);

        if (!longLocaFormat)
        {
            for (int index = 0; index < locaTable.size(); index++)
            {
                // The short format halves each offset again, so 32 is written as 16.
                writer.writeUShort(locaTable.get(index) / 2);
            }
        }
        else
        {
            for (int index = 0; index < locaTable.size(); index++)
            {
                writer.writeInt(locaTable.get(index));
            }
        }
    }

    private void buildGlyphData(TableDirectoryEntry glyfEntry, ShapeFactory shapeFactory, GlyphMapping mapping)
    {
        GlyphMapping invertedMapping = invertMapping(mapping);

        locaTable = new OffsetList();
        glyphData = new MemoryStream2();
        StreamWriter glyfWriter = new StreamWriter(glyphData);
        metricsData = new MemoryStream2();
        StreamWriter metricsWriter = new StreamWriter(metricsData);

        // The loop bound is re-read on every pass, so components added to invertedMapping below
        // can extend the loop.
        for (int index = 0; index < invertedMapping.size(); index++)
        {
            // Each glyph's location entry is the output position before the glyph is written; an
            // empty glyph writes nothing, so its entry equals the next one.
            locaTable.add((int) glyfWriter.stream().getPosition());

            int glyphIndex = ByteConverter.convert(invertedMapping.keyAt(index), int.class);

            int glyphLength = 0;
            // Out-of-range indexes keep a length of 0 and are treated as empty.
            if (glyphIndex >= 0 && glyphIndex + 1 < glyphOffsets.length)
            {
                reader.stream().setPosition(glyfEntry.offset + glyphOffsets[glyphIndex]);
                glyphLength = glyphOffsets[glyphIndex + 1] - glyphOffsets[glyphIndex];
            }

            if (glyphLength > 0)
            {
                short contourCount = reader.readShort();

                if (contourCount < 0)
                {
                    // Composite glyph

                    int flags;

                    // Header

                    glyfWriter.writeUShort(contourCount);
                    // Copies the 8-byte bounding box unchanged, right after the contour count just
                    // written.
                    byte[] header = reader.readBytes(8);
                    glyfWriter.write(header, 0, header.length);

                    do
                    {
                        flags = reader.readUShort() & 0xFFFF;
                        glyfWriter.writeUShort(flags);

                        int componentGlyphIndex = reader.readUShort() & 0xFFFF; // Key
                        Object tempObject = mapping.getValueByKey(componentGlyphIndex);
                        int componentGlyphIndexWriteValue;

                        // An unmapped component receives the last value in the copy plus one and
                        // is added to both maps, so the caller's mapping changes too; for example,
                        // if the last value is 4, the component becomes 5.
                        if (tempObject != null)
                        {
                            componentGlyphIndexWriteValue = ByteConverter.convert(tempObject, int.class);
                        }
                        else
                        {
                            componentGlyphIndexWriteValue = invertedMapping.valueAt(invertedMapping.size() - 1) + 1;
                            mapping.put(componentGlyphIndex, componentGlyphIndexWriteValue);
                            invertedMapping.put(componentGlyphIndex, componentGlyphIndexWriteValue);
                        }

                        // Only the arguments and transform bytes are copied raw; the flags are
                        // already written and the remapped index goes out next, which keeps the
                        // source layout.
                        byte[] componentFlags = reader.readBytes(glyphFlagSize(flags));
                        glyfWriter.writeUShort(componentGlyphIndexWriteValue);
                        glyfWriter.write(componentFlags, 0, componentFlags.length);
                    }
                    while ((flags & 0x20) != 0);

                    if ((flags & 0x100) != 0)
                    {
                        int instructionLength = reader.readUShort() & 0xFFFF;
                        byte[] instructions = reader.readBytes(instructionLength);
                        glyfWriter.writeUShort(instructionLength);
                        glyfWriter.write(instructions, 0, instructions.length);
                    }
                }
                else
                {
                    // Simple glyph
                    reader.stream().setPosition(reader.stream().getPosition() - 2L);

                    // Rewinding past the contour count lets the whole glyph record, header
                    // included, be copied verbatim.
                    byte[] entryData = reader.readBytes(glyphLength);
                    glyfWriter.write(entryData, 0, entryData.length);
                }

                // Padding
                if (Checks.needsPadding(glyfWriter.stream().getPosition()))
                {
                    glyfWriter.writeByte((byte) 0);
                }
            }

            // Metrics are written for every mapped glyph, empty ones included, so metricsData
            // holds one record per loop pass.
            shapeFactory.getShape(glyphIndex).getMetrics().writeTo(metricsWriter);
        }

        // The closing offset marks the end of the last glyph, which makes locaTable one entry
        // longer than the glyph count.
        locaTable.add((int) glyfWriter.stream().getPosition());
    }

    /**
     * Returns the size of the component bytes that follow the flags and glyph index: 4 for word
     * arguments or 2 for byte arguments, plus 2, 4 or 8 for a single scale, x/y scales or a 2x2
     * matrix. For example, flags 0x41 give 4 + 4 = 8.
     */
    private static int glyphFlagSize(int flags)
    {
        int size;

        if ((flags & 1) != 0)
        {
            size = Integer.SIZE / Byte.SIZE;
        }
        else
        {
            size = Short.SIZE / Byte.SIZE;
        }

        if ((flags & 8) != 0)
        {
            size += Short.SIZE / Byte.SIZE; // F2Dot14
        }
        else if ((flags & 0x40) != 0)
        {
            size += Integer.SIZE / Byte.SIZE;
        }
        else if ((flags & 0x80) != 0)
        {
            size += Long.SIZE / Byte.SIZE;
        }

        return size;
    }

    /**
     * Builds a separate GlyphMapping holding the same key and value pairs, with keys converted to
     * int. Its keyAt order drives the loops in loadGlyphs and buildGlyphData, and entries put into
     * it do not go into the original.
     */
    private static GlyphMapping invertMapping(GlyphMapping mapping)
    {
        GlyphMapping inverted = new GlyphMapping();

        for (int index = 0; index < mapping.size(); index++)
        {
            int value = mapping.valueAt(index);
            inverted.put(ByteConverter.convert(mapping.keyAt(index), int.class), value);
        }

        return inverted;
    }
}
