/*
 * Maps character codes 0 to 255 to glyph ids through a single 256-byte table. readTable skips one
 * 16-bit field, keeps the flags and fills the map. lookup indexes the map directly. writeTable
 * writes the header and the map back out.
 */
package com.belvovio.metadata.internal.font.woff;

import com.belvovio.metadata.internal.core.common.impl.internal.runtime.ColorMath;
import com.belvovio.metadata.internal.core.common.impl.system.io.MemoryStream2;

public class CharByteMap extends FontTable {
    private byte[] map;
    private int flags;

    CharByteMap(int offset, int length, TableDirectory owner) {
        super(offset, length, owner);
    }

    @Override
    void readTable(BigEndianReader reader) {
        reader.readUInt16();
        flags = reader.readUInt16();
        map = new byte[256];
        for (int i = 0; i < map.length; i++) map[i] = reader.readByteStrict();
        super.readTable(reader);
    }

    @Override
    public long lookup(long code) {
        // The & 0xFF mask reads each stored byte as unsigned, so byte -1 yields glyph 255. Codes
        // outside 0..255 yield 0.
        return code >= 0 && code <= 255 ? map[(int) code] & 0xFF : 0;
    }

    @Override
    void writeTable(byte[][] table, long[] tag) {
        MemoryStream2 stream = new MemoryStream2();
        try {
            BigEndianWriter writer = new BigEndianWriter(stream, false);
            try {
                writer.writeUInt16(0);
                // 262 equals the total bytes written: three 16-bit fields (6 bytes) plus the 256
                // map bytes.
                writer.writeUInt16(262);
                writer.writeUInt16(flags);
                writer.writeBytes(map);
            } finally {
                writer.dispose();
            }
            // The stream length becomes tag[0], and the output buffer is sized from it. The stream
            // is rewound to 0 before reading because writing left the position at the end.
            tag[0] = ColorMath.convert(Long.valueOf(stream.getLength()), 11);
            table[0] = new byte[(int) ColorMath.convert(Long.valueOf(tag[0]), 10)];
            stream.setPosition(0L);
            stream.read(table[0], 0, table[0].length);
        } finally {
            stream.dispose();
        }
    }
}
