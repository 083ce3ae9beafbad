/*
 * Reads and writes a bitmap info header as eleven fields totalling 40 bytes, in one fixed order
 * shared by read and write, and derives from it the size in bytes of the colour table that
 * follows. getPaletteSize depends only on the bit count, compression and colours-used fields, so
 * its result reflects whatever read last loaded.
 */
package com.belvovio.metadata.internal.bitmap2;

public class BitmapInfoHeader
{
	/**
	 * The default of 40 matches the byte length of the fields below; read replaces it with the
	 * stored value.
	 */
	private long headerSize = 40;
	private int width;
	private int height;
	private int planes;
	private int bitCount;
	private long compression;
	private long imageSize;
	private int xPelsPerMeter;
	private int yPelsPerMeter;
	private long colorsUsed;
	private long colorsImportant;

    public void read(com.belvovio.metadata.internal.graphics.core.engine.platform.system.io.BinaryReader reader) throws Exception
    {
		headerSize = reader.readUInt32();
		width = reader.readInt32();
		height = reader.readInt32();
		planes = reader.readUInt16();
		bitCount = reader.readUInt16();
		compression = reader.readUInt32();
		imageSize = reader.readUInt32();
		xPelsPerMeter = reader.readInt32();
		yPelsPerMeter = reader.readInt32();
		colorsUsed = reader.readUInt32();
		colorsImportant = reader.readUInt32();
	}

    public void write(com.belvovio.metadata.internal.graphics.core.engine.platform.system.io.BinaryWriter writer) throws Exception
    {
		writer.writeUInt32(headerSize);
		writer.writeInt32(width);
		writer.writeInt32(height);
		writer.writeUInt16(planes);
		writer.writeUInt16(bitCount);
		writer.writeUInt32(compression);
		writer.writeUInt32(imageSize);
		writer.writeInt32(xPelsPerMeter);
		writer.writeInt32(yPelsPerMeter);
		writer.writeUInt32(colorsUsed);
		writer.writeUInt32(colorsImportant);
	}

    /**
     * Returns colour entries times 4; for example 32 bits with compression 3 gives 12, 24 bits
     * gives 0, 4 bits with no colours used gives 16 * 4 = 64, and 8 bits with 100 colours used
     * gives 400.
     */
    public int getPaletteSize()
    {
        int result = 0;

        // At 32 bits any compression other than 3 leaves the result at 0, and the colours-used
        // count is ignored.
        if ((getBitCount() & 0xFFFF) == 32)
        {
            // BitFields or ClrUsed
            if ((getCompression() & 0xFFFFFFFFL) == 3)
            {
                // 3 uint values
                result = 3 * 4;
            }
        }
        else if ((getBitCount() & 0xFFFF) == 24)
        {
            // No Palette
        }
        else
        {
            // A zero colour count means the full 2^bitCount colours, for example 8 bits gives 256
            // * 4 = 1024 bytes; at 16 bits it means no palette, or 3 uint values for BitFields.
            int colors = (getColorsUsed() & 0xFFFFFFFFL) != 0?
                    (int)(getColorsUsed() & 0xFFFFFFFFL):
                    (getBitCount() & 0xFFFF) == 16? ((getCompression() & 0xFFFFFFFFL) == 3? 3: 0):
                    1 << (getBitCount() & 0xFFFF);

            result = colors * 4;
        }

        return result;
    }

    public int getWidth() {
		return width;
	}

    public int getHeight() {
		return height;
	}

    public int getBitCount() {
		return bitCount;
	}

    public long getCompression() {
		return compression;
	}

    public int getXPelsPerMeter() {
		return xPelsPerMeter;
	}

    public int getYPelsPerMeter() {
		return yPelsPerMeter;
	}

    public long getColorsUsed() {
		return colorsUsed;
	}
}
