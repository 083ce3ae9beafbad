/*
 * Holds per-code-page translation tables read from embedded data files: charBytes turns a
 * character into its encoded bytes and charCodes turns a one- or two-byte code back into a
 * character value. A fixed set of shared instances is built when the class is first initialised.
 * Each constructor reads two resources from the "System.Text" group through ResourceLoader and
 * BinaryReader. Decoders and encoders in this package read the arrays directly, indexing charBytes
 * by twice the character value and charCodes by the lead byte shifted left eight bits and combined
 * with the trail byte. A table whose resource is not found keeps the matching array null.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage;

import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pak.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

/**
 * Has no lookup methods of its own; callers do all translation by indexing the two public arrays,
 * which only the constructor fills.
 */
class CodePageTable
{
    /**
     * Two bytes per character value: entry c*2 is the first byte and c*2+1 the second, and callers
     * treat a zero first byte as a single-byte encoding. For character 0x41 the pair is read from
     * positions 0x82 and 0x83. Null when the char-to-byte resource is missing.
     */
    public byte[] charBytes;

    /**
     * Indexed by (lead << 8) | trail for two-byte codes and by the plain byte value for single
     * bytes, so the pair 0xA4,0xA2 reads entry 0xA4A2. Each slot holds one unsigned 16-bit value
     * widened to int, which callers cast to char. Null when the byte-to-char resource is missing.
     */
    public int[] charCodes;

    /**
     * These static instances are created eagerly during class initialisation in declaration order,
     * so first touching any of them loads the resources of every code page listed here. An
     * exception in one constructor makes initialisation of the whole class fail.
     */
    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage932 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(932);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage936 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(936);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage949 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(949);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage950 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(950);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage1361 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(1361);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage10001 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(10001);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage10002 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(10002);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage10003 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(10003);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage10008 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(10008);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20000 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20000);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20001 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20001);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20002 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20002);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20003 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20003);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20004 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20004);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20005 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20005);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20261 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20261);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20932 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20932);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20936 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20936);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage20949 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(20949);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage51949 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(51949);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage50220 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(50220);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage50225 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(50225);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage50227 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(50227);

    /**
     * DoubleByteDecoder and DoubleByteEncoder both point at this instance, matching the 51932 that
     * LeadByteEncoding passes to its base class.
     */
    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage51932 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(51932);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage51936 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(51936);

    static final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable codePage52936 = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codepage.CodePageTable(52936);

    // Loads the char-to-byte and byte-to-char tables of the code page from embedded resources.
    CodePageTable(int codePage)
    {
        // The code page number fills the {0} placeholder of each resource name, so every instance
        // reads its own pair of files.
        final String charToByteFile = StringHelper.format("char2byte_{0}.dat", new Object[]{codePage});
        final String byteToCharFile = StringHelper.format("byte2char_{0}.dat", new Object[]{codePage});

        // A null stream means the resource is absent, and charBytes is then left null rather than
        // empty.
        DataStream stream = ResourceLoader.loadResource("System.Text", charToByteFile);

        if (stream != null)
        {
            // The stream length is narrowed to int and used as the array size, so the whole
            // resource is read into one array in a single call.
            int length = (int) stream.getLength();
            this.charBytes = new byte[length];
            BinaryReader reader = new BinaryReader(stream);
            reader.read(this.charBytes, 0, length);

            // The reader is closed before stream is reassigned to the second resource.
            reader.close();
        }
        stream = ResourceLoader.loadResource("System.Text", byteToCharFile);

        if (stream != null)
        {
            int length = (int) stream.getLength();
            // Each entry is one 16-bit read, so the array gets length / 2 slots.
            this.charCodes = new int[length / 2];
            BinaryReader reader = new BinaryReader(stream);

            // An odd resource length drops the final byte: 5 bytes give 2 entries built from the
            // first 4.
            for (int i = 0; i < length / 2; i++)
            {
                // readUInt16 yields 0..65535, so every entry fits a Java char when callers cast it
                // back.
                this.charCodes[i] = reader.readUInt16();
            }
            reader.close();
        }
    }
}
