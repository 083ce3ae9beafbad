/*
 * Reads, looks up, writes back and lists the codes of a cmap subtable that maps single-byte codes
 * 0 to 255 to glyph ids through a fixed 256-entry byte array. read fills the array and hands on to
 * the base class; getGlyphId, getCodePoints and save all work from that array, so read must run
 * before them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import java.util.ArrayList;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class CmapFormat0 extends CmapSubtable {

    /**
     * Holds one glyph id per code; Java bytes are signed, so every read masks the entry with 0xff.
     */
    private byte[] glyphMap;
    private int m_language;

    CmapFormat0(int platformID, int encodingID, CmapTable parent)
    {
        super(platformID, encodingID, parent);
    }

    @Override
    void read(BigEndianReader2 r)
    {
        // length
        r.readUInt16();
        // Kept only so that save can write the same language value back.
        m_language = r.readUInt16();

        glyphMap = new byte[256];
        for (int i = 0; i < glyphMap.length; i++)
        {
            glyphMap[i] = r.readByte();
        }

        super.read(r);
    }

    @Override
    public long getGlyphId(long unicode)
    {
        // Codes outside 0..255 give glyph 0; otherwise the byte is masked, so a stored 0xC8 yields
        // glyph 200 rather than -56.
        return (unicode < 0 || unicode > 255) ? 0 : ((int)glyphMap[(int)unicode] & 0xff);
    }

    @Override
    void save(byte[][] data, long[] length)
    {
        MemoryStream2 ms = new MemoryStream2();
        try
        {
            BigEndianWriter writer = new BigEndianWriter(ms, false);
            try
            {
                writer.writeUInt16(0); // format
                // The length covers the three 16-bit header fields (6 bytes) plus the 256 map
                // bytes, giving 262.
                writer.writeUInt16((int)(6 + glyphMap.length));
                writer.writeUInt16(m_language);
                writer.writeBytes(glyphMap);
            }
            finally
            {
                writer.dispose();
            }

            length[0] = ValueConverter.toUInt32(ms.getLength(), 11);
            data[0] = new byte[(int)ValueConverter.toUInt32(length[0], 10)];
            // Writing left the position at the end, so the stream is rewound before its bytes are
            // copied into data[0].
            ms.setPosition(0L);
            ms.read(data[0], 0, data[0].length);
        }
        finally
        {
            ms.dispose();
        }
    }

    @Override
    public ArrayList<Long> getCodePoints()
    {
        ArrayList<Long> res = new ArrayList<Long>();
        for(int i=0;i<glyphMap.length;i++)
            if(GlyphId.notEquals(new GlyphId(ValueConverter.objectToUInt16(Byte.valueOf(glyphMap[i]), 6)), GlyphId.getNotDef()))
                res.add(Long.valueOf(ValueConverter.objectToUInt32(Integer.valueOf(i), 9)));
        return res;
    }
}
