/*
 * Decodes a glyph record lazily. parse reads segment end indices from offset 10, then a 16-bit
 * instruction length, the instruction bytes, a run of flag bytes and two runs of delta-coded
 * values. From these it builds per-entry short and long values plus a boolean. Every public getter
 * calls parse first, which caches its results and sets initialized. Entries are addressed by
 * contour and position within it through glyphStarts.
 */
package com.belvovio.metadata.internal.vendor.fonts.engine.internal.glyphs;

import com.belvovio.metadata.internal.vendor.fonts.engine.internal.data.ReadableData;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.data.WritableData;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.model.DataTable;
import com.belvovio.metadata.internal.vendor.fonts.engine.internal.text.TextBuilder;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.arrays2.SystemArray;

public class GlyphTable extends LayoutBase {
    private int instructionBytes;
    private int valueCount;
    private int glyphCount;
    private int dataOffset;
    private int shortDataOffset;
    private int longDataOffset;
    private int flagCount;
    private int shortCount;
    private int longCount;
    private int[] shortValues;
    private int[] longValues;
    private boolean[] boolValues;
    private int[] glyphStarts;

    public static class TableBase extends LayoutBase.Element {
        protected TableBase() { }
    }

    public static class TableReader extends LayoutBase.Builder {
        public TableReader(WritableData stream, int offset, int length) {
            super((WritableData) stream.slice(offset, length));
        }

        public TableReader(ReadableData memory, int offset, int length) {
            super((ReadableData) memory.slice(offset, length));
        }

        @Override
        protected DataTable createEntry(ReadableData buffer) {
            return new GlyphTable(buffer, 0, buffer.length());
        }
    }

    public GlyphTable(ReadableData buffer, int offset, int length) {
        super(buffer, offset, length, 0);
    }

    private GlyphTable(ReadableData buffer) {
        super(buffer, 0);
    }

    @Override
    protected void parse() {
        if (initialized) {
            return;
        }

        if (initialized) {
            return;
        }

        // An empty table leaves every count at zero without allocating arrays or setting
        // initialized, so this check runs again on each call.
        if (getData().length() == 0) {
            this.instructionBytes = 0;
            this.valueCount = 0;
            this.glyphCount = 0;
            this.dataOffset = 0;
            this.shortDataOffset = 0;
            this.longDataOffset = 0;
            return;
        }

        // The length word sits just after the segment ends; glyphCount then holds the offset of
        // the first instruction byte and dataOffset the offset of the first flag. Example: with 2
        // segment ends the length is read at 14, instructions start at 16, and 5 instruction bytes
        // put the flags at 21.
        this.instructionBytes = data.readUShort(10 + getContourCount() * 2);
        this.glyphCount = 10 + (getContourCount() + 1) * 2;
        this.dataOffset = glyphCount + instructionBytes * 1;
        this.valueCount = getSegmentEnd(getContourCount() - 1) + 1;

        this.shortValues = new int[valueCount];
        this.longValues = new int[valueCount];
        this.boolValues = new boolean[valueCount];

        // The value runs start after the variable-length flag run, so their offsets are known only
        // after this counting pass; the filling pass must come after they are set.
        readSegments(false);

        this.shortDataOffset = dataOffset + flagCount * 1;
        this.longDataOffset = shortDataOffset + shortCount * 1;
        this.glyphStarts = new int[getContourCount() + 1];
        glyphStarts[0] = 0;
        // glyphStarts[k] is one past the end index of segment k-1. Ends of 3 and 7 give 0, 4, 8,
        // so contour 1 spans entries 4 to 7.
        for (int i = 0; i < SystemArray.wrap(glyphStarts).getLength() - 1; i++)
            glyphStarts[i + 1] = getSegmentEnd(i) + 1;

        readSegments(true);

        // Bytes the record actually uses; whatever the data holds beyond that becomes padding.
        // Example: 1 segment, 4 instruction bytes, 5 flags, 6 short bytes and 8 long bytes use 37
        // bytes, so 40 bytes of data leave padding 3.
        int tableSize = 10 + getContourCount() * 2 + 2 + instructionBytes * 1 +
                        flagCount * 1 + shortCount * 1 + longCount * 1;

        setPadding(getDataLength() - tableSize);

        initialized = true;
    }

    // With fillData false only the byte counts of the flag and value runs are computed.
    private void readSegments(boolean fillData) {
        int flag = 0;
        int repeat = 0;
        int flagPos = 0;
        int shortPos = 0;
        int longPos = 0;

        for (int i = 0; i < valueCount; i++) {
            // A flag with the repeat bit is followed by a count byte, and that many later entries
            // reuse the flag without reading. Example: flag 10 followed by count 3 covers four
            // entries with two flag bytes.
            if (repeat == 0) {
                flag = readFlag(flagPos++);
                if ((flag & FLAG_REPEAT) == FLAG_REPEAT)
                    repeat = readFlag(flagPos++);
            } else
                repeat--;

            if (fillData)
                boolValues[i] = (flag & FLAG_BOOLEAN) == FLAG_BOOLEAN;

            // With the short bit set, one unsigned byte is read, kept positive when bit 16 is also
            // set and negated otherwise. With it clear, bit 16 set means no byte and no change,
            // and bit 16 clear means a signed 16-bit value.
            if ((flag & FLAG_SHORT_VALUE) == FLAG_SHORT_VALUE) {
                if (fillData) {
                    shortValues[i] = data.readUByte(shortDataOffset + shortPos);
                    shortValues[i] *= (flag & FLAG_SHORT_NEGATIVE) == FLAG_SHORT_NEGATIVE ? 1 : -1;
                }
                shortPos++;
            } else if ((flag & FLAG_SHORT_NEGATIVE) != FLAG_SHORT_NEGATIVE) {
                if (fillData)
                    shortValues[i] = data.readShort(shortDataOffset + shortPos);
                shortPos += 2;
            }

            // Each entry is stored as a change from the previous one, so the running sum turns the
            // changes into absolute values.
            if (fillData && i > 0)
                shortValues[i] += shortValues[i - 1];

            // Long values follow the same rules, using bits 4 and 32 and their own run.
            if ((flag & FLAG_LONG_VALUE) == FLAG_LONG_VALUE) {
                if (fillData) {
                    longValues[i] = data.readUByte(longDataOffset + longPos);
                    longValues[i] *= (flag & FLAG_LONG_NEGATIVE) == FLAG_LONG_NEGATIVE ? 1 : -1;
                }
                longPos++;
            } else if ((flag & FLAG_LONG_NEGATIVE) != FLAG_LONG_NEGATIVE) {
                if (fillData)
                    longValues[i] = data.readShort(longDataOffset + longPos);
                longPos += 2;
            }

            if (fillData && i > 0)
                longValues[i] += longValues[i - 1];
        }

        this.flagCount = flagPos;
        this.shortCount = shortPos;
        this.longCount = longPos;
    }

    private int readFlag(int offset) {
        return data.readUByte(dataOffset + offset * 1);
    }

    public int getSegmentEnd(int index) {
        return data.readUShort(2 * index + 10);
    }

    @Override
    public int getInstructionSize() {
        parse();
        return instructionBytes;
    }

    @Override
    public ReadableData getInstructions() {
        parse();
        return (ReadableData) data.slice(glyphCount, getInstructionSize());
    }

    public int getSegmentCount(int glyphId) {
        parse();
        // Indices at or past the contour count return 0 without touching glyphStarts.
        if (glyphId >= getContourCount())
            return 0;
        return glyphStarts[glyphId + 1] - glyphStarts[glyphId];
    }

    /**
     * The value getters index the flat arrays at glyphStarts[glyphId] + seg.
     */
    public int getShortValue(int glyphId, int seg) {
        parse();
        return shortValues[glyphStarts[glyphId] + seg];
    }

    public int getLongValue(int glyphId, int seg) {
        parse();
        return longValues[glyphStarts[glyphId] + seg];
    }

    public boolean getBoolValue(int glyphId, int seg) {
        parse();
        return boolValues[glyphStarts[glyphId] + seg];
    }

    @Override
    public String toString() {
        parse();

        TextBuilder sb = new TextBuilder(super.toString());

        sb.append(StringUtils.concat(new Object[]{"\tinstruction bytes = ", getInstructionSize(), "\n"}));

        for (int glyphId = 0; glyphId < getContourCount(); glyphId++)
            for (int i = 0; i < getSegmentCount(glyphId); i++)
                sb.append(StringUtils.concat(new Object[]{
                    "\t", glyphId, ":", i, " = [",
                    getShortValue(glyphId, i), ", ",
                    getLongValue(glyphId, i), ", ",
                    getBoolValue(glyphId, i), "]\n"
                }));

        return sb.toString();
    }

    private static int FLAG_BOOLEAN = 1;
    private static int FLAG_SHORT_VALUE = 2;
    private static int FLAG_LONG_VALUE = 4;
    private static int FLAG_REPEAT = 8;
    private static int FLAG_SHORT_NEGATIVE = 16;
    private static int FLAG_LONG_NEGATIVE = 32;
}
