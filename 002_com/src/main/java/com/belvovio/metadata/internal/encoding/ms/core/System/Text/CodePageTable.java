/*
 * Loads two lookup tables for each of a fixed set of code pages from resources under
 * "System.Text". The char-to-byte table is kept as raw bytes and the byte-to-char table as
 * unsigned 16-bit values. The static initializer builds all 26 instances when the class is first
 * used, so each resource is read once and the tables are shared through these constants. A table
 * whose resource is not found stays null.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.runtime.dotnet.ms.System.StringHelper;
import com.belvovio.metadata.internal.runtime.dotnet.ms.System.IO.BinaryStreamReader;
import com.belvovio.metadata.internal.runtime.dotnet.ms.System.IO.Stream2;
import com.belvovio.metadata.internal.runtime.dotnet.ms.core.resources.ResourceLoader;

class CodePageTable
{
    /**
     * Raw contents of the char2byte resource, one element per file byte; null when the resource is
     * not found.
     */
    public byte[] charToByteData;
    /**
     * DbcsCodec indexes this with lead × 256 + trail for a two-byte sequence, or with the plain
     * byte value 0 to 255 for a single byte; null when the resource is not found.
     */
    public int[] byteToCharData;
    static final CodePageTable Cp932;
    static final CodePageTable Cp936;
    static final CodePageTable Cp949;
    static final CodePageTable Cp950;
    static final CodePageTable Cp1361;
    static final CodePageTable Cp10001;
    static final CodePageTable Cp10002;
    static final CodePageTable Cp10003;
    static final CodePageTable Cp10008;
    static final CodePageTable Cp20000;
    static final CodePageTable Cp20001;
    static final CodePageTable Cp20002;
    static final CodePageTable Cp20003;
    static final CodePageTable Cp20004;
    static final CodePageTable Cp20005;
    static final CodePageTable Cp20261;
    static final CodePageTable Cp20932;
    static final CodePageTable Cp20936;
    static final CodePageTable Cp20949;
    static final CodePageTable Cp51949;
    static final CodePageTable Cp50220;
    static final CodePageTable Cp50225;
    static final CodePageTable Cp50227;
    static final CodePageTable Cp51932;
    static final CodePageTable Cp51936;
    static final CodePageTable Cp52936;
    
    CodePageTable(final int codePage) {
        // Both resource names are built from the code page number, so each instance looks up its
        // own pair of files.
        final String c2bName = StringHelper.format("char2byte_{0}.dat", (Object)codePage);
        final String b2cName = StringHelper.format("byte2char_{0}.dat", (Object)codePage);
        Stream2 stream = ResourceLoader.getResourceStream("System.Text", c2bName);
        if (stream != null) {
            // The stream length sizes the array and is narrowed to int, so the whole file is read
            // into memory in one call.
            final int length = (int)stream.getLength();
            this.charToByteData = new byte[length];
            final BinaryStreamReader reader = new BinaryStreamReader((Stream2)stream);
            reader.read(this.charToByteData, 0, length);
            reader.close();
        }
        stream = ResourceLoader.getResourceStream("System.Text", b2cName);
        if (stream != null) {
            final int length = (int)stream.getLength();
            // two bytes per table entry
            this.byteToCharData = new int[length / 2];
            final BinaryStreamReader reader = new BinaryStreamReader((Stream2)stream);
            // An odd length drops the last byte: a 5-byte resource gives 2 entries.
            for (int i = 0; i < length / 2; ++i) {
                this.byteToCharData[i] = reader.readUInt16();
            }
            reader.close();
        }
    }
    
    static {
        // An exception thrown while reading any resource here escapes the static initializer, and
        // the class cannot be used after that.
        Cp932 = new CodePageTable(932);
        Cp936 = new CodePageTable(936);
        Cp949 = new CodePageTable(949);
        Cp950 = new CodePageTable(950);
        Cp1361 = new CodePageTable(1361);
        Cp10001 = new CodePageTable(10001);
        Cp10002 = new CodePageTable(10002);
        Cp10003 = new CodePageTable(10003);
        Cp10008 = new CodePageTable(10008);
        Cp20000 = new CodePageTable(20000);
        Cp20001 = new CodePageTable(20001);
        Cp20002 = new CodePageTable(20002);
        Cp20003 = new CodePageTable(20003);
        Cp20004 = new CodePageTable(20004);
        Cp20005 = new CodePageTable(20005);
        Cp20261 = new CodePageTable(20261);
        Cp20932 = new CodePageTable(20932);
        Cp20936 = new CodePageTable(20936);
        Cp20949 = new CodePageTable(20949);
        Cp51949 = new CodePageTable(51949);
        Cp50220 = new CodePageTable(50220);
        Cp50225 = new CodePageTable(50225);
        Cp50227 = new CodePageTable(50227);
        Cp51932 = new CodePageTable(51932);
        Cp51936 = new CodePageTable(51936);
        Cp52936 = new CodePageTable(52936);
    }
}
