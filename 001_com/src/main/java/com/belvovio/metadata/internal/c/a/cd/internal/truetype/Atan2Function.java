/*
 * Rebuilds glyph and loca table bytes from three packed input streams: glyph records, push values
 * and instruction bytes. encodeGlyphs calls readGlyphs, which reads every glyph in order through
 * the three shared readers, checks that each stream is used up exactly and rewinds them. It then
 * picks 16-bit or 32-bit loca offsets from the total padded size. buildGlyphInfo packs the records
 * into one buffer, padding each to four bytes, builds the matching offset table and gathers
 * overall bounds, instruction and contour maxima and side-bearing figures from the supplied
 * horizontal metrics. Push values are turned back into push opcode runs and placed before each
 * glyph's instruction bytes.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.shaded.core.cd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.core.cd.internal.collections.ItemCollection;
import com.belvovio.metadata.internal.shaded.core.cd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.conversion2.CloneableValue;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.SystemArray;

/**
 * The three readers hold the only mutable state; every read helper advances them, so glyphs must
 * be read strictly in stream order.
 */
public class Atan2Function
{
    /**
     * Marker bytes of the packed number formats; NEGATE_CODE and NEGATE_CODE_ALT are both 250, and
     * WORD_CODE and WORD_CODE_ALT are both 253.
     */
    private static final byte PUSH_REPEAT_CODE_2 = ((byte)251);
    private static final byte PUSH_REPEAT_CODE = ((byte)252);
    private static final byte WORD_CODE_ALT = ((byte)253);
    private static final byte TWO_BYTE_CODE = ((byte)254);
    private static final byte ONE_BYTE_CODE = ((byte)255);
    private static final byte NEGATE_CODE = ((byte)250);
    private static final byte NEGATE_CODE_ALT = ((byte)250);
    private static final byte WORD_CODE = ((byte)253);

    private byte[] glyphData;
    private byte[] pushData;
    private byte[] instructionData;

    private BigEndianReader glyphReader;
    private BigEndianReader pushReader;
    private BigEndianReader instructionReader;

    /**
     * Each array gets its own reader starting at position zero; the arrays are kept as given,
     * because readSimpleGlyph copies from glyphData and readPushValues peeks into pushData
     * directly.
     */
    public Atan2Function(byte[] glyphData, byte[] pushData, byte[] instructionData)
    {
        this.glyphData = glyphData;
        this.pushData = pushData;
        this.instructionData = instructionData;
        this.glyphReader = new BigEndianReader(this.glyphData);
        this.pushReader = new BigEndianReader(this.pushData);
        this.instructionReader = new BigEndianReader(this.instructionData);
    }

    /**
     * numGlyphs must equal the number of records in the glyph stream, or readGlyphs runs past the
     * end or fails its length checks. The loca format switches to 32-bit once half a running
     * offset exceeds 65535, that is, once the padded data reaches 131072 bytes.
     */
    public final Atan2Function.GlyphTableInfo encodeGlyphs(int numGlyphs, HorizontalMetrics hmtx)
    {
        Atan2Function.GlyphRecord[] glyphs = readGlyphs(numGlyphs);
        long locPos = 0L;
        int longLocaOffset = 0;
        for (int i = 0; i < numGlyphs; i++)
        {
            // Short loca entries store half the offset in 16 bits.
            if ((locPos / 2 & 0xffffffffl) > 65535)
            {
                longLocaOffset = 1;
                break;
            }
            // Adding 3 and clearing the low two bits rounds each size up to a multiple of four, so
            // a 13-byte glyph advances the offset by 16.
            locPos = (locPos + (glyphs[i].dataSize() + 4 - 1 & ~3 & 0xffffffffl)) & 0xffffffffl;
        }
        // The loop tests an offset before adding each glyph, so this test covers the end offset
        // after the last glyph, which the loca table also stores.
        if ((locPos / 2 & 0xffffffffl) > 65535)
        {
            longLocaOffset = 1;
        }

        return buildGlyphInfo(glyphs, longLocaOffset == 1, hmtx);
    }

    /**
     * Needs at least one glyph, since the running extremes are seeded from glyphs[0] and glyph 0's
     * metrics; with zero glyphs that read throws.
     */
    private Atan2Function.GlyphTableInfo buildGlyphInfo(Atan2Function.GlyphRecord[] glyphs, boolean longLocaOffset, HorizontalMetrics hmtx)
    {
        Atan2Function.GlyphRecord baseRec = glyphs[0];
        Atan2Function.GlyphTableInfo result = new Atan2Function.GlyphTableInfo();
        result.glyphTable = packGlyphData(glyphs);
        result.longOffsets = longLocaOffset;
        result.locaTable = buildLocaTable(longLocaOffset, glyphs);
        result.xMax = baseRec.xMax;
        result.yMax = baseRec.yMax;
        result.xMin = baseRec.xMin;
        result.yMin = baseRec.yMin;
        result.maxInstructionSize = baseRec.instructions.length & 0xffff;
        Atan2Function.SimpleGlyph simpleGlyph = TypeConverter.cast(baseRec, Atan2Function.SimpleGlyph.class);
        if (simpleGlyph != null)
        {
            result.maxContours = simpleGlyph.contourCount;
        }

        short lsb = hmtx.getLeftSideBearing(0);
        int aw = hmtx.getAdvanceWidth(0);
        // Right side bearing is advance minus left bearing minus ink width; for advance 600, lsb
        // 50 and x from 50 to 500 it is 600 - 50 - 450 = 100, and the extent is 50 + 450 = 500.
        short rsb = (short)((aw & 0xffff) - lsb - (baseRec.xMax - baseRec.xMin));
        short extent = (short)(lsb + (baseRec.xMax - baseRec.xMin));
        result.minLsb = lsb;
        result.maxAdvance = aw;
        result.minRsb = rsb;
        result.maxExtent = extent;
        // Starts at index 1 because glyph 0 already seeded every extreme above.
        for (int i = 1; i < glyphs.length; i++)
        {
            Atan2Function.GlyphRecord g = glyphs[i];
            if (g.xMax > result.xMax)
            {
                result.xMax = g.xMax;
            }

            if (g.yMax > result.yMax)
            {
                result.yMax = g.yMax;
            }

            if (g.xMin < result.xMin)
            {
                result.xMin = g.xMin;
            }

            if (g.yMin < result.yMin)
            {
                result.yMin = g.yMin;
            }

            // Instruction length and advance width are compared as unsigned 16-bit values.
            if ((result.maxInstructionSize & 0xffff) < g.instructions.length)
            {
                result.maxInstructionSize = g.instructions.length & 0xffff;
            }

            if (TypeConverter.isInstanceOf(g, Atan2Function.SimpleGlyph.class))
            {
                // This keeps the largest simple glyph's count, like the other maxima here.
                result.maxContours = Math.max(result.maxContours, ((Atan2Function.SimpleGlyph)g).contourCount);
            }

            lsb = hmtx.getLeftSideBearing(i);
            aw = hmtx.getAdvanceWidth((int) (i));
            rsb = (short)((aw & 0xffff) - lsb - (g.xMax - g.xMin));
            extent = (short)(lsb + (g.xMax - g.xMin));
            if (lsb < result.minLsb)
            {
                result.minLsb = lsb;
            }

            if (rsb < result.minRsb)
            {
                result.minRsb = rsb;
            }

            if ((aw & 0xffff) > (result.maxAdvance & 0xffff))
            {
                result.maxAdvance = aw;
            }

            if (extent > result.maxExtent)
            {
                result.maxExtent = extent;
            }
        }

        return result;
    }

    /**
     * The buffer size is the sum of the padded sizes, matching the offsets buildLocaTable computes
     * from the same dataSize values.
     */
    private static byte[] packGlyphData(Atan2Function.GlyphRecord[] glyphs)
    {
        int maxBufSize = 0;
        for (Atan2Function.GlyphRecord glyph : glyphs)
        {
            maxBufSize += (glyph.dataSize() + 4 - 1 & ~3);
        }

        byte[] result = new byte[maxBufSize];
        BigEndianWriter dbOut = new BigEndianWriter(result);
        for (Atan2Function.GlyphRecord glyph : glyphs)
        {
            glyph.writeTo(dbOut);
            // Padding is skipped rather than written; the gap bytes stay zero because a new Java
            // byte array starts zeroed.
            int diff = (glyph.dataSize() + 4 - 1 & ~3) - glyph.dataSize();
            dbOut.setPosition(dbOut.getPosition() + diff);
        }

        return result;
    }

    /**
     * Writes one entry more than there are glyphs: entry i is the start of glyph i and the last is
     * the total length. For padded sizes 16 and 32 the entries are 0, 16, 48, or 0, 8, 24 in the
     * halved short form.
     */
    private static byte[] buildLocaTable(boolean longOffsets, Atan2Function.GlyphRecord[] glyphs)
    {
        int bufSize = (glyphs.length + 1) * (longOffsets ? 4 : 2);
        byte[] result = new byte[bufSize];
        BigEndianWriter locaOut = new BigEndianWriter(result);
        long locPos = 0L;
        for (int i = 0; i <= glyphs.length; i++)
        {
            if (longOffsets)
            {
                locaOut.writeUInt32(locPos);
            }
            else
            {
                locaOut.writeUInt16((int)((locPos / 2 & 0xffffffffl) & 0xffff));
            }

            locPos += i < glyphs.length ? (glyphs[i].dataSize() + 4 - 1 & ~3 & 0xffffffffl) : 0L;
            locPos = locPos & 0xFFFFFFFFl;
        }

        return result;
    }

    /**
     * The first 16-bit value of each record picks the reader: negative goes to readSimpleGlyph,
     * zero or positive to readFlaggedGlyph.
     */
    private Atan2Function.GlyphRecord[] readGlyphs(int numGlyphs)
    {
        Atan2Function.GlyphRecord[] glyphs = new Atan2Function.GlyphRecord[numGlyphs];
        for (int i = 0; i < numGlyphs; i++)
        {
            short numContours = glyphReader.readInt16();
            Atan2Function.GlyphRecord g;
            if (numContours < 0)
            {
                g = readSimpleGlyph();
            }
            else
            {
                g = readFlaggedGlyph(numContours);
            }

            glyphs[i] = g;
        }

        // Every stream must be consumed exactly; leftover bytes in any of the three mean the
        // counts and data disagree.
        if (glyphReader.getPosition() != glyphReader.getLength())
        {
            throw new InvalidOperationException("Invalid length of glyph data array");
        }

        if (pushReader.getPosition() != pushReader.getLength())
        {
            throw new InvalidOperationException("Invalid length of glyph push data array");
        }

        if (instructionReader.getPosition() != instructionReader.getLength())
        {
            throw new InvalidOperationException("Invalid length of glyph instructions array");
        }

        // Rewinding lets a later call read the same streams again from the start.
        glyphReader.setPosition(0);
        pushReader.setPosition(0);
        instructionReader.setPosition(0);

        return glyphs;
    }

    /**
     * After four bounds values, reads a chain of records, each a 16-bit flag and 2 more bytes,
     * then 4 or 2 bytes by bit 1, then 2, 4 or 8 bytes by bit 8, 64 or 128. The chain goes on
     * while bit 32 is set, and contourCount counts its records.
     */
    private Atan2Function.SimpleGlyph readSimpleGlyph()
    {
        Atan2Function.SimpleGlyph g = new Atan2Function.SimpleGlyph();
        g.xMin = glyphReader.readInt16();
        g.yMin = glyphReader.readInt16();
        g.xMax = glyphReader.readInt16();
        g.yMax = glyphReader.readInt16();
        int startPos = glyphReader.getPosition();
        int flag;
        do
        {
            g.contourCount++;
            flag = glyphReader.readUInt16();
            glyphReader.setPosition(glyphReader.getPosition() + 2);
            if ((flag & 0xffff & 1) == 1)
            {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            }
            else
            {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            }

            if ((flag & 0xffff & 8) == 8)
            {
                glyphReader.setPosition(glyphReader.getPosition() + 2);
            }
            else if ((flag & 0xffff & 64) == 64)
            {
                glyphReader.setPosition(glyphReader.getPosition() + 4);
            }
            else if ((flag & 0xffff & 128) == 128)
            {
                glyphReader.setPosition(glyphReader.getPosition() + 8);
            }
        } while ((flag & 0xffff & 32) == 32);

        // rawData keeps every byte after the bounds up to the end of the chain, copied unchanged,
        // so writeTo can replay it.
        g.rawData = new byte[glyphReader.getPosition() - startPos];
        ArrayCopier.copy(SystemArray.wrap(this.glyphData), startPos, SystemArray.wrap(g.rawData), 0, g.rawData.length);
        // Only the last record's flag decides whether hint data follows.
        if ((flag & 0xffff & 256) == 256)
        {
            readHints(g);
        }

        return g;
    }

    /**
     * Without the 32767 escape the bounds start at opposite extremes and are narrowed to the pen
     * positions. With no points they keep those starting values, but such a glyph has size zero
     * and writes nothing.
     */
    private Atan2Function.FlaggedGlyph readFlaggedGlyph(short numContours)
    {
        Atan2Function.Point2 mins = new Atan2Function.Point2();
        mins.x = 32767;
        mins.y = 32767;
        Atan2Function.Point2 maxes = new Atan2Function.Point2();
        maxes.x = -32768;
        maxes.y = -32768;
        boolean boundsRead = false;
        // 32767 is an escape: the real contour count and explicit bounds follow, and the computed
        // bounds are then not used.
        if (numContours == 32767)
        {
            numContours = glyphReader.readInt16();
            mins.x = glyphReader.readInt16();
            mins.y = glyphReader.readInt16();
            maxes.x = glyphReader.readInt16();
            maxes.y = glyphReader.readInt16();
            boundsRead = true;
        }

        Atan2Function.FlaggedGlyph g = new Atan2Function.FlaggedGlyph();
        g.numberOfContours = numContours;
        g.endPoints = new int[numContours];
        int numPoints = 0;
        // End points are stored as packed deltas and summed with 16-bit wraparound; deltas 3 and 4
        // give end points 3 and 7.
        for (int i = 0; i < numContours; i++)
        {
            numPoints = (numPoints & 0xffff) + (readPackedUShort(glyphReader) & 0xffff) & 0xffff;
            g.endPoints[i] = numPoints & 0xffff;
        }

        // The last end point is an index, so one is added to get the point count: end points 3 and
        // 7 give 8 points.
        if ((numPoints & 0xffff) > 0 || numContours > 0)
        {
            numPoints++;
        }

        g.rawData = new byte[numPoints & 0xffff];
        g.xDeltas = new short[numPoints & 0xffff];
        g.yDeltas = new short[numPoints & 0xffff];
        // All flag bytes come first as one block, one per point, before any coordinate bytes.
        byte[] dataFlags = new byte[numPoints & 0xffff];
        for (int i = 0; i < (numPoints & 0xffff); i++)
        {
            dataFlags[i] = glyphReader.readByte();
        }

        Atan2Function.Point2 pen = new Atan2Function.Point2();
        // Each point's coordinate bytes follow in the glyph stream; the decoded deltas are stored
        // as they are, while the pen sums them into absolute positions for the bounds.
        for (int i = 0; i < (numPoints & 0xffff); i++)
        {
            byte[] refbyte = {0};

            Atan2Function.Point2 p = decodeCoordinates(dataFlags[i], refbyte).copy();
            byte newFlag = refbyte[0];

            g.rawData[i] = newFlag;
            g.xDeltas[i] = p.x;
            g.yDeltas[i] = p.y;
            pen.x = (short)(pen.x + p.x);
            pen.y = (short)(pen.y + p.y);
            if (!boundsRead)
            {
                if (mins.x > pen.x)
                {
                    mins.x = pen.x;
                }

                if (mins.y > pen.y)
                {
                    mins.y = pen.y;
                }

                if (maxes.x < pen.x)
                {
                    maxes.x = pen.x;
                }

                if (maxes.y < pen.y)
                {
                    maxes.y = pen.y;
                }
            }
        }

        g.xMin = mins.x;
        g.yMin = mins.y;
        g.xMax = maxes.x;
        g.yMax = maxes.y;
        // Glyphs with no contours carry no hint counts in the stream.
        if (numContours > 0)
        {
            readHints(g);
        }

        return g;
    }

    /**
     * Both counts come from the glyph stream; values come from the push stream and instruction
     * bytes from the instruction stream. Encoded push opcodes go first, then instructionCount raw
     * instruction bytes.
     */
    private void readHints(Atan2Function.GlyphRecord g)
    {
        int pushCount = readPackedUShort(glyphReader);
        int instructionCount = readPackedUShort(glyphReader);
        byte[] instructions;
        if ((pushCount & 0xffff) > 0)
        {
            byte[] abpushdata = encodePushValues(readPushValues((pushCount & 0xffff)));
            instructions = new byte[(abpushdata.length + (instructionCount & 0xffff))];
            int index = 0;
            for (int i = 0; i < abpushdata.length; i++)
            {
                instructions[index++] = abpushdata[i];
            }

            for (int i = index; i < instructions.length; i++)
            {
                instructions[index++] = instructionReader.readByte();
            }
        }
        else
        {
            instructions = new byte[(instructionCount & 0xffff)];
            for (int i = 0; i < (instructionCount & 0xffff); i++)
            {
                instructions[i] = instructionReader.readByte();
            }
        }

        g.instructions = instructions;
    }

    /**
     * Splits the values into consecutive runs; encodePushRun advances the shared position through
     * its one-element array, and the chunks are gathered in order for the returned array.
     */
    private byte[] encodePushValues(short[] values)
    {
        ObjectList codes = new ObjectList();
        int start = 0;
        while (start < values.length)
        {
            int[] position = new int[]{start};
            byte[] chunk = encodePushRun(position, values);
            start = position[0];

            codes.add((ItemCollection) SystemArray.wrap(chunk));
        }

        return TypeConverter.checkedCast(codes.toArray(TypeConverter.getTypeInfo(byte.class)), byte[].class);
    }

    /**
     * A run holds only values in 0 to 255 as single bytes, or only other values as two-byte words,
     * chosen by its first value. For 10, 20, 300 the first run is 10, 20 with opcode 177, and the
     * next starts at 300 as opcode 184 followed by bytes 1 and 44.
     */
    private byte[] encodePushRun(int[] index, short[] values)
    {
        boolean wide = false;
        int startIndex = index[0];

        ObjectList result = new ObjectList(values.length * 2);
        while (index[0] < values.length)
        {
            // Caps a run at 255 so its count fits one unsigned byte.
            if (index[0] - startIndex == 255)
            {
                break;
            }
            if (!wide) {
                if (values[index[0]] >= 0 && values[index[0]] <= 255) {
                    appendByte(result, (byte) (values[index[0]] & 0xff));
                } else {
                    // A value outside 0 to 255 ends a byte run unless it is the first value, which
                    // turns the run into a word run.
                    if (startIndex != index[0]) {
                        break;
                    }

                    wide = true;
                    appendWord(result, values[index[0]]);
                }
            }
            else
            {
                // In a word run a small value ends the run, so it can start a byte run.
                if (values[index[0]] >= 0 && values[index[0]] <= 255)
                {
                    break;
                }

                appendWord(result, values[index[0]]);
            }

            index[0]++;
        }

        // The count is stored in one byte, so a run stops at 255 values.
        byte count = (byte)(index[0] - startIndex);

        // Short push opcodes cover up to 8 values; longer runs take an explicit count byte.
        byte cmd;
        // Opcodes are a base plus count minus one: three bytes give 176 + 2 = 178 and two words
        // give 185. Above eight values the opcode is 64 or 65 and the count byte follows it.
        if (wide)
        {
            if ((count & 0xff) <= 8)
            {
                cmd = (byte)(184 + (count & 0xff) - 1);
            }
            else
            {
                cmd = 65;
            }
        }
        else if ((count & 0xff) <= 8)
        {
            cmd = (byte)(176 + (count & 0xff) - 1);
        }
        else
        {
            cmd = 64;
        }

        result.insertItem(0, cmd);
        if ((count & 0xff) > 8)
        {
            result.insertItem(1, count);
        }

        return TypeConverter.checkedCast(result.toArray(TypeConverter.getTypeInfo(byte.class)), byte[].class);
    }

    private static void appendByte(ObjectList result, byte value)
    {
        result.addItem(value);
    }

    /**
     * Writes the high byte first, so 300 becomes 1 then 44.
     */
    private static void appendWord(ObjectList result, short value)
    {
        result.addItem((byte)(value >> 8 & 0xFF));
        result.addItem((byte)(value & 0xFF));
    }

    /**
     * Each step either reads one packed value or expands a repeat code, which needs at least two
     * earlier values. With [5, 7] so far, code 251 followed by 9 appends 5, 9, 5.
     */
    private short[] readPushValues(int numItems)
    {
        short[] result = new short[numItems];
        int resultPos = 0;
        while (resultPos < numItems)
        {
            if (pushReader.getPosition() < 0 || pushReader.getPosition() >= pushData.length)
            {
                throw new InvalidOperationException("Invalid length of glyph push data array");
            }

            // The byte is only peeked: repeat codes skip it explicitly, while a plain value leaves
            // it for readPackedShort to consume as its first byte.
            byte cmd = pushData[pushReader.getPosition()];
            // Repeat codes reuse the value two places back around one or two new values.
            if (cmd == PUSH_REPEAT_CODE_2)
            {
                checkRepeatRun(resultPos, 3, numItems);
                short value0 = result[resultPos - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                short value1 = readPackedShort(pushReader);
                short value2 = value0;
                result[resultPos++] = value0;
                result[resultPos++] = value1;
                result[resultPos++] = value2;
            }
            else if (cmd == PUSH_REPEAT_CODE)
            {
                checkRepeatRun(resultPos, 5, numItems);
                short value0 = result[resultPos - 2];
                pushReader.setPosition(pushReader.getPosition() + 1);
                short value1 = readPackedShort(pushReader);
                short value2 = readPackedShort(pushReader);
                short value3 = value0;
                result[resultPos++] = value0;
                result[resultPos++] = value1;
                result[resultPos++] = value0;
                result[resultPos++] = value2;
                result[resultPos++] = value3;
            }
            else
            {
                short value = readPackedShort(pushReader);
                result[resultPos++] = value;
            }
        }

        return result;
    }

    /**
     * Rejects a repeat with fewer than two earlier values or one that would overrun numItems.
     */
    private static void checkRepeatRun(int resultPos, int runLength, int numItems)
    {
        if (resultPos < 2 || resultPos + runLength > numItems)
        {
            throw new InvalidOperationException("Invalid glyph push data");
        }
    }

    /**
     * Bit 128 clear in the input flag sets bit 1 in the output flag. The low seven bits pick a
     * table entry that sets how many bytes to read (insertBits minus one), the bit widths of x and
     * y, their base offsets and their signs.
     */
    private Atan2Function.Point2 decodeCoordinates(byte flags, byte[] newFlags)
    {
        newFlags[0] = 0;
        if ((flags & 0xff & 128) == 0)
        {
            newFlags[0] = (byte)(newFlags[0] & 0xff | 1);
        }

        CommandCodeTable.CommandCode code = CommandCodeTable.getCommand(flags & 0xff & 127).copy();
        int data = 0;
        byte byteCount = (byte)((code.insertBits & 0xff) - 1);
        for (int i = 0; i < (byteCount & 0xff); i++)
        {
            data = data << 8 | glyphReader.readByte() & 0xff;
        }

        // x takes the top copyBits bits of the bytes and y the next copyBase bits; with one byte
        // 171 and both widths 4, x is 10 and y is 11 before the bases are added.
        int inX = (data >> ((byteCount & 0xff) * 8 - (code.copyBits & 0xff))) & ((1 << (code.copyBits & 0xff)) - 1);
        int inY = (data >> ((byteCount & 0xff) * 8 - (code.copyBits & 0xff) - (code.copyBase & 0xff))) & ((1 << (code.copyBase & 0xff)) - 1);
        inX += (code.insertBase & 0xffff);
        inY += (code.distanceBase & 0xffff);
        if (code.useLastDistance)
        {
            inX = -inX;
        }

        if (code.distanceFlag)
        {
            inY = -inY;
        }

        return new Atan2Function.Point2((short)(inX & 0xffff), (short)(inY & 0xffff));
    }

    /**
     * 253 introduces a two-byte big-endian value, 255 adds 253 to the next byte and 254 adds 506,
     * so [255, 10] gives 263 and [254, 10] gives 516. Any other byte is the value itself.
     */
    private static int readPackedUShort(BigEndianReader reader)
    {
        int value = 0;
        byte b = reader.readByte();
        if (b == WORD_CODE_ALT)
        {
            value = (((reader.readByte() & 0xff & 0xffff) << 8) & 0xffff) & 0xffff | (reader.readByte() & 0xff);
        }
        else if (b == ONE_BYTE_CODE)
        {
            value = 253 + (reader.readByte() & 0xff);
        }
        else if (b == TWO_BYTE_CODE)
        {
            value = 506 + (reader.readByte() & 0xff);
        }
        else
        {
            value = b & 0xFF;
        }

        return value & 0xffff;
    }

    /**
     * 253 introduces a signed two-byte word. A leading 250 negates the value that follows, and 255
     * and 254 add 250 and 500 to the next byte, so [250, 255, 4] gives -254.
     */
    private static short readPackedShort(BigEndianReader reader)
    {
        short value = 0;
        byte b = reader.readByte();
        if (b == WORD_CODE_ALT)
        {
            value = (short)(((((reader.readByte() & 0xff & 0xffff) << 8) & 0xffff) & 0xffff) | (reader.readByte() & 0xff));
        }
        else
        {
            int sign = 1;
            if (b == NEGATE_CODE)
            {
                sign = -1;
                b = reader.readByte();
            }

            if (b == ONE_BYTE_CODE)
            {
                value = (short)(250 + (reader.readByte() & 0xff));
            }
            else if (b == TWO_BYTE_CODE)
            {
                value = (short)(500 + (reader.readByte() & 0xff));
            }
            else
            {
                value = (short)(b & 0xFF);
            }

            value = (short) (value * sign);
        }

        return value;
    }

    /**
     * Size and writing must agree, because packGlyphData sizes its buffer from dataSize before
     * calling writeTo.
     */
    private abstract static class GlyphRecord
    {
        private static byte[] EMPTY_BYTES = new byte[0];
        public static final int HEADER_SIZE = 10;
        public short numberOfContours;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public byte[] rawData;
        public byte[] instructions = EMPTY_BYTES;

        /**
         * Ten header bytes, the raw bytes, a two-byte instruction length and the instructions:
         * exactly what SimpleGlyph.writeTo emits.
         */
        public int dataSize()
        {
            return 10 + rawData.length + 2 + instructions.length;
        }

        public abstract void writeTo(BigEndianWriter output);

        protected GlyphRecord()
        {
        }
    }

    private static class FlaggedGlyph extends Atan2Function.GlyphRecord
    {
        public int[] endPoints;
        public short[] xDeltas;
        public short[] yDeltas;

        /**
         * Zero when there are no contours, matching writeTo, which then writes nothing. One
         * contour with 3 points and no instructions gives 10 + 2 + 2 + 0 + 3 + 6 + 6 = 29 bytes,
         * padded to 32 in the tables.
         */
        @Override
        public int dataSize()
        {
            return numberOfContours > 0 ? (10 + endPoints.length * 2 + 2 + instructions.length + rawData.length + xDeltas.length * 2 + yDeltas.length * 2) : 0;
        }

        /**
         * Writes the header, end points, instructions, one flag byte per point, then every x delta
         * and every y delta as full 16-bit values.
         */
        @Override
        public void writeTo(BigEndianWriter dbOut)
        {
            if (numberOfContours > 0)
            {
                dbOut.writeInt16(numberOfContours);
                dbOut.writeInt16(xMin);
                dbOut.writeInt16(yMin);
                dbOut.writeInt16(xMax);
                dbOut.writeInt16(yMax);
                for (int i = 0; i < endPoints.length; i++)
                {
                    dbOut.writeUInt16(endPoints[i]);
                }

                dbOut.writeUInt16(instructions.length & 0xffff);
                for (int i = 0; i < instructions.length; i++)
                {
                    dbOut.writeByte(instructions[i]);
                }

                for (int i = 0; i < rawData.length; i++)
                {
                    dbOut.writeByte(rawData[i]);
                }

                for (int i = 0; i < xDeltas.length; i++)
                {
                    dbOut.writeInt16(xDeltas[i]);
                }

                for (int i = 0; i < yDeltas.length; i++)
                {
                    dbOut.writeInt16(yDeltas[i]);
                }
            }
        }
    }

    /**
     * numberOfContours is fixed at -1 so writeTo emits a negative count; contourCount holds the
     * number of records read by readSimpleGlyph.
     */
    private static class SimpleGlyph extends Atan2Function.GlyphRecord
    {
        public SimpleGlyph()
        {
            this.numberOfContours = -1;
        }

        public int contourCount;

        @Override
        public void writeTo(BigEndianWriter dbOut)
        {
            dbOut.writeInt16(numberOfContours);
            dbOut.writeInt16(xMin);
            dbOut.writeInt16(yMin);
            dbOut.writeInt16(xMax);
            dbOut.writeInt16(yMax);
            for (int i = 0; i < rawData.length; i++)
            {
                dbOut.writeByte(rawData[i]);
            }

            dbOut.writeUInt16(instructions.length & 0xffff);
            for (int i = 0; i < instructions.length; i++)
            {
                dbOut.writeByte(instructions[i]);
            }
        }
    }

    /**
     * Mutable pair of 16-bit values; equals compares both coordinates.
     */
    private static class Point2  extends CloneableValue implements Cloneable
    {
        public short x;
        public short y;

        public Point2()
        {
        }

        public Point2(short x, short y)
        {
            this.x = x;
            this.y = y;
        }

        public void copyTo(Atan2Function.Point2 p)
        {
            p.x = x;
            p.y = y;
        }

        public Atan2Function.Point2 copy()
        {
            Atan2Function.Point2 p = new Atan2Function.Point2();
            copyTo(p);
            return p;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsValue(Atan2Function.Point2 p)
        {
            return p.x == x && p.y == y;
        }

        @Override
        public boolean equals(Object p)
        {
            if (this == p)
            {
                return true;
            }

            if (p instanceof Atan2Function.Point2)
            {
                return this.equalsValue((Atan2Function.Point2)p);
            }

            return false;
        }

        @Override
        public int hashCode()
        {
            return super.hashCode();
        }

        public static boolean valuesEqual(Atan2Function.Point2 p1, Atan2Function.Point2 p2)
        {
            return p1.equals(p2);
        }

        @Override
        public Object Clone()
        {
            return this.copy();
        }

        @Override
        public void CloneTo(Object dest)
        {
            this.copyTo((Atan2Function.Point2)dest);
        }
    }

    /**
     * Result of encodeGlyphs: the packed glyph bytes, the loca bytes and their format flag, plus
     * extremes gathered over all glyphs.
     */
    static class GlyphTableInfo
    {
        public byte[] glyphTable;
        public boolean longOffsets;
        public byte[] locaTable;
        public short xMax;
        public short yMax;
        public short xMin;
        public short yMin;
        public int maxInstructionSize;
        public int maxContours;
        public short minLsb;
        public short minRsb;
        public int maxAdvance;
        public short maxExtent;
    }

    private static class ComponentFlags
    {
        public static final int FLAG_ARG_WORDS = 1;
        public static final int FLAG_ARGS_ARE_XY = 2;
        public static final int FLAG_ROUND_XY = 4;
        public static final int FLAG_HAVE_SCALE = 8;
        public static final int FLAG_RESERVED = 16;
        public static final int FLAG_MORE_COMPONENTS = 32;
    }

    private static class GlyphFlags
    {
        public static final int ON_CURVE = 1;
        public static final int REPEAT = 8;
        public static final int X_SHORT = 32;
        public static final int Y_SHORT = 64;
        public static final int X_SAME = 128;
        public static final int Y_SAME = 256;
    }
}
