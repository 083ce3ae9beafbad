package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.io.codec.BinaryWriter;

// Helper class to manage stream seek offsets
class StreamOffsets
{
    // converts a sector number to its offset in the file
    static long toFileOffset(long streamOffset, boolean regularSector)
    {
        // A regular sector n starts at (n+1)*512, because the first 512 bytes are the header;
        // sector 2 starts at 1536. A mini sector n starts at n*64. The mask reads the value as
        // unsigned 32-bit.
        if (regularSector) return ((streamOffset & 0xffffffffL) + 1l) * 512L;
        else return (streamOffset & 0xffffffffL) * 64L;
    }

    // converts an offset in the file back to its sector number
    static long fromFileOffset(long fileForward, boolean regularSector)
    {
        // This is the inverse of toFileOffset: offset 1536 gives regular sector 2.
        if (regularSector) return (fileForward / 512L) - 1l;
        else return fileForward / 64L;
    }

    //---- align stream up to a sector boundary, padding with a FreeSect value

    static void padToSector(BinaryWriter writer) throws Exception
    {
        while (writer.getStream().getPosition() % 512L != 0l) writer.writeUInt(0xffffffffL);
    }
}
