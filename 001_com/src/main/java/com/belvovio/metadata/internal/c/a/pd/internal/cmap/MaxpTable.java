/*
 * Parses a font's 'maxp' table from a big-endian byte array into public int fields. Version 20480
 * (v0.5) carries only numGlyphs after the 4-byte version, so the table is exactly 6 bytes. Version
 * 65536 (v1.0) adds thirteen 16-bit fields, making 4 + 14 * 2 = 32 bytes. Any other version, or
 * any array whose length differs from the bytes consumed, makes the constructor throw. Two setters
 * write their value into the stored bytes as well as the field.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * The base class is given the tag "maxp" and the raw bytes, and the two setters write into those
 * bytes through writeUInt16.
 */
class MaxpTable extends FontTable
{
    /**
     * The public fields are plain copies of what was read: assigning them changes nothing in the
     * table bytes, unlike the two setter-backed values.
     */
    public int version;

    public int numGlyphs;

    public int maxPoints;

    public int maxContours;

    public int maxCompositePoints;

    public int maxCompositeContours;

    public int maxZones;

    public int maxTwilightPoints;

    public int maxStorage;

    public int maxFunctionDefs;

    public int maxInstructionDefs;

    public int maxStackElements;

    public int maxComponentDepth;

    /**
     * Byte positions in a v1.0 table: the 4-byte version plus eleven 2-byte fields (numGlyphs
     * through maxStackElements) end at 4 + 11 * 2 = 26, and the next field starts at 28.
     */
    private static final int SIZE_OFFSET = 26;
    private static final int COMPONENT_ELEMENTS_OFFSET = 28;

    private int maxSizeOfInstructions;

    public int getMaxSizeOfInstructions()
    {
        return this.maxSizeOfInstructions;
    }

    /**
     * The bytes are written before the field, so after a normal return both hold the same value;
     * offset 26 exists only in the 32-byte v1.0 layout.
     */
    public void setMaxSizeOfInstructions(int value)
    {
        writeUInt16(SIZE_OFFSET, value);
        this.maxSizeOfInstructions = value;
    }

    private int maxComponentElements;

    public int getMaxComponentElements()
    {
        return this.maxComponentElements;
    }

    public void setMaxComponentElements(int value)
    {
        writeUInt16(COMPONENT_ELEMENTS_OFFSET, value);
        this.maxComponentElements = value;
    }

    public MaxpTable(byte[] data)
    {
        super("maxp", data);
        BigEndianReader reader = new BigEndianReader(data);
        this.version = reader.readInt32();
        // Only the two listed versions pass, so later code can rely on version being one of them.
        if (this.version != 20480 && this.version != 65536)
        {
            throw new InvalidOperationException(StringHelper.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0", this.version, 20480, 65536));
        }
        this.numGlyphs = reader.readUInt16();
        // For v0.5 the thirteen fields below keep Java's default of 0.
        if (this.version == 65536)
        {
            this.maxPoints = reader.readUInt16();
            this.maxContours = reader.readUInt16();
            this.maxCompositePoints = reader.readUInt16();
            this.maxCompositeContours = reader.readUInt16();
            this.maxZones = reader.readUInt16();
            this.maxTwilightPoints = reader.readUInt16();
            this.maxStorage = reader.readUInt16();
            this.maxFunctionDefs = reader.readUInt16();
            this.maxInstructionDefs = reader.readUInt16();
            this.maxStackElements = reader.readUInt16();
            this.maxSizeOfInstructions = reader.readUInt16();
            this.maxComponentElements = reader.readUInt16();
            this.maxComponentDepth = reader.readUInt16();
        }
        // Trailing or missing bytes are rejected: a 6-byte v1.0 table or a 32-byte v0.5 table both
        // fail here.
        if (data.length != reader.getPosition())
        {
            throw new InvalidOperationException("Incorrect length of 'maxp' table");
        }
    }
}
