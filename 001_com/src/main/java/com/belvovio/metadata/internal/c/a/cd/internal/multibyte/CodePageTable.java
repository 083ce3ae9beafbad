/*
 * Holds the two lookup arrays for one code page and keeps one shared instance for each supported
 * page number. The constructor formats the page number into two resource names. It reads the
 * char-to-byte resource as raw bytes and the byte-to-char resource as unsigned 16-bit values. An
 * array stays null when its resource is not found. DbcsDecoder and DbcsEncoding index these arrays
 * directly.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.io.BinaryReader;
import com.belvovio.metadata.internal.ported.dotnet.runtime.internal.resources.EmbeddedResourceLoader;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.ported.dotnet.runtime.system.io.Stream;

class CodePageTable
{
    /**
     * Indexed by (lead << 8) | trail for a two-byte sequence, or by the byte alone for a single
     * byte; each entry is one UTF-16 code unit widened to int, or null if byte2char is not found.
     */
    public int[] byteToCharData;
    /**
     * Two bytes per char: entry ch*2 is the lead byte and ch*2+1 the low byte, and a zero lead
     * byte makes DbcsEncoding emit only the low byte.
     */
    public byte[] charToByteData;

    // Singleton instances of the code page tables.
    static final CodePageTable Cp932 = new CodePageTable(932);
    /**
     * Java builds all of these in order when the class is first initialized, so touching any one
     * loads the resources for every listed page.
     */
    static final CodePageTable Cp936 = new CodePageTable(936);
    static final CodePageTable Cp949 = new CodePageTable(949);
    static final CodePageTable Cp950 = new CodePageTable(950);
    static final CodePageTable Cp1361 = new CodePageTable(1361);
    static final CodePageTable Cp10001 = new CodePageTable(10001);
    static final CodePageTable Cp10002 = new CodePageTable(10002);
    static final CodePageTable Cp10003 = new CodePageTable(10003);
    static final CodePageTable Cp10008 = new CodePageTable(10008);
    static final CodePageTable Cp20000 = new CodePageTable(20000);
    static final CodePageTable Cp20001 = new CodePageTable(20001);
    static final CodePageTable Cp20002 = new CodePageTable(20002);
    static final CodePageTable Cp20003 = new CodePageTable(20003);
    static final CodePageTable Cp20004 = new CodePageTable(20004);
    static final CodePageTable Cp20005 = new CodePageTable(20005);
    static final CodePageTable Cp20261 = new CodePageTable(20261);
    static final CodePageTable Cp20932 = new CodePageTable(20932);
    static final CodePageTable Cp20936 = new CodePageTable(20936);
    static final CodePageTable Cp20949 = new CodePageTable(20949);
    static final CodePageTable Cp51949 = new CodePageTable(51949);
    static final CodePageTable Cp50220 = new CodePageTable(50220);
    static final CodePageTable Cp50225 = new CodePageTable(50225);
    static final CodePageTable Cp50227 = new CodePageTable(50227);
    static final CodePageTable Cp51932 = new CodePageTable(51932);
    static final CodePageTable Cp51936 = new CodePageTable(51936);
    static final CodePageTable Cp52936 = new CodePageTable(52936);


    CodePageTable(int page)
    {
        // For page 932 the names become "char2byte_932.dat" and "byte2char_932.dat".
        String fileName = StringHelper.format("char2byte_{0}.dat", new Object[]{Integer.valueOf(page)});
        String fileName1 = StringHelper.format("byte2char_{0}.dat", new Object[]{Integer.valueOf(page)});

        Stream stream = EmbeddedResourceLoader.load("System.Text", fileName);
        if(stream != null)
        {
            int resourceSize = (int)stream.getLength();
            charToByteData = new byte[resourceSize];
            BinaryReader binaryReader = new BinaryReader(stream);
            binaryReader.read(charToByteData, 0, resourceSize);
            binaryReader.close();
        }

        // Loaded separately from the first resource, so one array can be filled while the other
        // stays null.
        Stream stream2 = EmbeddedResourceLoader.load("System.Text", fileName1);
        if(stream2 != null)
        {
            int resourceSize = (int)stream2.getLength();
            // Each entry takes two bytes, so a resource of 131072 bytes gives 65536 entries,
            // enough for every (lead << 8) | trail index; an odd last byte is never read.
            byteToCharData = new int[resourceSize / 2];
            BinaryReader binaryReader = new BinaryReader(stream2);
            for(int i = 0; i < resourceSize / 2; i++)
            {
                byteToCharData[i] = binaryReader.readUInt16();
            }

            binaryReader.close();
        }
    }
}
