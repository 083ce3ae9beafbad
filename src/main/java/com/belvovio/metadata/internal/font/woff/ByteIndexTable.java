/*
 * Base for tables that map an unsigned byte to an int, with subclasses filling encodingMap.
 */
package com.belvovio.metadata.internal.font.woff;

abstract class ByteIndexTable
{
    protected int[] encodingMap = new int[256];

    public ByteIndexTable()
    {
	}

    public int lookup(byte key)
    {
        // Masking makes byte -1 read slot 255.
        return this.encodingMap[((key) & 0xFF)];
    }
}
