/*
 * Loads conversion tables for a set of code pages from resources in the "System.Text" group. Each
 * instance reads two resources whose names carry its code page number: one becomes the
 * char-to-bytes array and the other the bytes-to-char array. Every table is a static final field,
 * so all of them are built during class initialization. The double-byte decoder and encoding in
 * this package index straight into these arrays.
 */
package com.belvovio.metadata.internal.codepages;

import com.belvovio.metadata.internal.common.dotnet.runtime.internal.helpers.StringHelper;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.ms.core.resources.ResourceNames;
import com.belvovio.metadata.internal.streams.system.io.ByteStream;
import com.belvovio.metadata.internal.common.dotnet.runtime.internal.binary.ByteReader;

class CodePageTables {
    /**
     * All 26 tables are read when the class is initialized, so touching any one field loads every
     * resource listed here. A missing resource leaves the matching array null; it does not fail.
     */
    static final CodePageTables shiftJis = new CodePageTables(932);
    static final CodePageTables gbk = new CodePageTables(936);
    static final CodePageTables uhcKorean = new CodePageTables(949);
    static final CodePageTables big5 = new CodePageTables(950);
    static final CodePageTables johab = new CodePageTables(1361);
    static final CodePageTables japaneseMacEuc = new CodePageTables(10001);
    static final CodePageTables big5Mac = new CodePageTables(10002);
    static final CodePageTables koreanMac = new CodePageTables(10003);
    static final CodePageTables gb2312Mac = new CodePageTables(10008);
    static final CodePageTables cnsBig5 = new CodePageTables(20000);
    static final CodePageTables tcaBig5 = new CodePageTables(20001);
    static final CodePageTables etenBig5 = new CodePageTables(20002);
    static final CodePageTables ibm5550Taiwan = new CodePageTables(20003);
    static final CodePageTables teleTextTaiwan = new CodePageTables(20004);
    static final CodePageTables wangTaiwan = new CodePageTables(20005);
    static final CodePageTables t61 = new CodePageTables(20261);
    static final CodePageTables jisX0208Euc = new CodePageTables(20932);
    static final CodePageTables gb2312Euc = new CodePageTables(20936);
    static final CodePageTables ksX1001Euc = new CodePageTables(20949);
    static final CodePageTables eucKr = new CodePageTables(51949);
    static final CodePageTables iso2022Jp = new CodePageTables(50220);
    static final CodePageTables iso2022Kr = new CodePageTables(50225);
    static final CodePageTables iso2022Cn = new CodePageTables(50227);
    static final CodePageTables eucJp = new CodePageTables(51932);
    static final CodePageTables eucCn = new CodePageTables(51936);
    static final CodePageTables hzGb2312 = new CodePageTables(52936);

    /**
     * Raw resource bytes, used in pairs. DbcsEncoding reads the byte at ch * 2 as the lead byte,
     * where zero marks a single-byte character, and the byte at ch * 2 + 1 as the trail byte.
     */
    public byte[] charToBytes;
    /**
     * Indexed by (lead << 8) | trail for double-byte sequences and by the plain byte value for
     * single bytes. A table that covers every possible lead byte therefore needs 65536 entries.
     */
    public int[] byteToChar;

    CodePageTables(int codePage) {
        String charFileName = StringHelper.format("char2byte_{0}.dat", new Object[]{codePage});
        String byteFileName = StringHelper.format("byte2char_{0}.dat", new Object[]{codePage});
        byte[] data;

        ByteStream stream = ResourceNames.getResource("System.Text", charFileName);
        if (stream != null) {
            // The full stream length is cast to int and read in one call, so the resource has to
            // fit in a single array.
            data = new byte[(int) stream.getLength()];
            ByteReader reader = new ByteReader(stream);
            reader.read(data, 0, data.length);
            charToBytes = data;
            reader.close();
        }

        stream = ResourceNames.getResource("System.Text", byteFileName);
        if (stream != null) {
            int length = (int) stream.getLength();
            // Each entry takes two bytes of the resource. With an odd length the last byte is
            // never read; for example, 131073 bytes give 65536 entries.
            byteToChar = new int[length / 2];
            ByteReader reader = new ByteReader(stream);

            for (int i = 0; i < length / 2; i++)
                byteToChar[i] = reader.readUInt16();
            reader.close();
        }
    }
}
