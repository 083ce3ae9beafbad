/*
 * Loads two lookup tables for each code page from bundled resources: a byte array used to encode
 * chars into bytes and an int table used to decode bytes into chars. Each static instance is built
 * once, when the class initializes, and encoders and decoders read these arrays directly. Decoders
 * index byteToCharTable with (lead << 8) | trail. Encoders read charToByteData at c * 2 and c * 2
 * + 1 as a lead/trail pair.
 */
package com.belvovio.metadata.internal.encoding.cjk;

import com.belvovio.metadata.internal.common.ported.net.internal.binary.BinaryReader;
import com.belvovio.metadata.internal.common.ported.net.internal.resources.ResourcePath;
import com.belvovio.metadata.internal.common.ported.net.internal.strings.StringHelper;
import com.belvovio.metadata.internal.streams2.system.io.Stream2;

class CodePageTables
{
	/**
	 * Two bytes per char, lead then trail. Stays null when the resource stream is absent.
	 */
	public byte[] charToByteData;
	/**
	 * One entry per two resource bytes, each read as an unsigned 16-bit value so no sign extension
	 * occurs. Stays null when the resource is absent.
	 */
	public int[] byteToCharTable;
    
    /**
     * Every table listed here is read during static initialization, so the first use of any
     * instance loads all of them.
     */
    final static CodePageTables codePage932 = new CodePageTables(932);
    final static CodePageTables codePage936 = new CodePageTables(936);
    final static CodePageTables codePage949 = new CodePageTables(949);
    final static CodePageTables codePage950 = new CodePageTables(950);
    final static CodePageTables codePage1361 = new CodePageTables(1361);
    final static CodePageTables codePage10001 = new CodePageTables(10001);
    final static CodePageTables codePage10002 = new CodePageTables(10002);
    final static CodePageTables codePage10003 = new CodePageTables(10003);
    final static CodePageTables codePage10008 = new CodePageTables(10008);
    final static CodePageTables codePage20000 = new CodePageTables(20000);
    final static CodePageTables codePage20001 = new CodePageTables(20001);
    final static CodePageTables codePage20002 = new CodePageTables(20002);
    final static CodePageTables codePage20003 = new CodePageTables(20003);
    final static CodePageTables codePage20004 = new CodePageTables(20004);
    final static CodePageTables codePage20005 = new CodePageTables(20005);
    final static CodePageTables codePage20261 = new CodePageTables(20261);
    final static CodePageTables codePage20932 = new CodePageTables(20932);
    final static CodePageTables codePage20936 = new CodePageTables(20936);
    final static CodePageTables codePage20949 = new CodePageTables(20949);
    final static CodePageTables codePage51949 = new CodePageTables(51949);
    final static CodePageTables codePage50220 = new CodePageTables(50220);
    final static CodePageTables codePage50225 = new CodePageTables(50225);
    final static CodePageTables codePage50227 = new CodePageTables(50227);
    final static CodePageTables codePage51932 = new CodePageTables(51932);
    final static CodePageTables codePage51936 = new CodePageTables(51936);
    final static CodePageTables codePage52936 = new CodePageTables(52936);

    CodePageTables(int codePage)
    {
        // The {0} placeholder takes the code page number, so each code page gets its own pair of
        // resource names.
        String resourceCharToByteFile = StringHelper.format("char2byte_{0}.dat", new Object[]{codePage});
        String resourceByteToCharFile = StringHelper.format("byte2char_{0}.dat", new Object[]{codePage});

        Stream2 stream = ResourcePath.getResourceStream("System.Text", resourceCharToByteFile);
        if (stream != null)
        {
            // The whole resource is read in one call into an array sized from the stream length.
            int stmLeng = (int)stream.getLength();
            charToByteData = new byte[stmLeng];

            BinaryReader br = new BinaryReader(stream);
            br.read(charToByteData, 0, stmLeng);
            br.close();
        }

        stream = ResourcePath.getResourceStream("System.Text", resourceByteToCharFile);
        if (stream != null)
        {
            int stmLeng = (int)stream.getLength();
            // Halving the byte length gives the entry count, so an odd trailing byte is never
            // read.
            byteToCharTable = new int[stmLeng / 2];

            BinaryReader br = new BinaryReader(stream);
            for (int i = 0; i < stmLeng / 2; i++)
            {
                byteToCharTable[i] = br.readUInt16();
            }

            br.close();
        }
    }
}
