/*
 * Loads two conversion tables for each code page number from bundled resource files and exposes
 * them as public arrays that the decoders and encoders index directly. Every static instance below
 * is built when the class initialises, so each listed code page is read once and shared by all
 * codec instances. A table whose resource stream comes back null stays null.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.encoding2;

class CodeTable {
    /**
     * Filled with raw bytes. Encoders index it at char*2 and char*2+1, so it holds two bytes for
     * each char value.
     */
    public byte[] charToByteTable;
    /**
     * Holds one entry per 16-bit little-endian value in the byte2char resource. Decoders index it
     * with lead<<8|trail for a pair, or with the single byte alone.
     */
    public int[] byteToCharTable;
    /**
     * Each constant runs the constructor during class initialisation, so resources for every
     * listed code page are read before any one of them is first used.
     */
    static final CodeTable CODE_PAGE_932 = new CodeTable(932);
    static final CodeTable CODE_PAGE_936 = new CodeTable(936);
    static final CodeTable CODE_PAGE_949 = new CodeTable(949);
    static final CodeTable CODE_PAGE_950 = new CodeTable(950);
    static final CodeTable CODE_PAGE_1361 = new CodeTable(1361);
    static final CodeTable CODE_PAGE_10001 = new CodeTable(10001);
    static final CodeTable CODE_PAGE_10002 = new CodeTable(10002);
    static final CodeTable CODE_PAGE_10003 = new CodeTable(10003);
    static final CodeTable CODE_PAGE_10008 = new CodeTable(10008);
    static final CodeTable CODE_PAGE_20000 = new CodeTable(20000);
    static final CodeTable CODE_PAGE_20001 = new CodeTable(20001);
    static final CodeTable CODE_PAGE_20002 = new CodeTable(20002);
    static final CodeTable CODE_PAGE_20003 = new CodeTable(20003);
    static final CodeTable CODE_PAGE_20004 = new CodeTable(20004);
    static final CodeTable CODE_PAGE_20005 = new CodeTable(20005);
    static final CodeTable CODE_PAGE_20261 = new CodeTable(20261);
    static final CodeTable CODE_PAGE_20932 = new CodeTable(20932);
    static final CodeTable CODE_PAGE_20936 = new CodeTable(20936);
    static final CodeTable CODE_PAGE_20949 = new CodeTable(20949);
    static final CodeTable CODE_PAGE_51949 = new CodeTable(51949);
    static final CodeTable CODE_PAGE_50220 = new CodeTable(50220);
    static final CodeTable CODE_PAGE_50225 = new CodeTable(50225);
    static final CodeTable CODE_PAGE_50227 = new CodeTable(50227);
    static final CodeTable CODE_PAGE_51932 = new CodeTable(51932);
    static final CodeTable CODE_PAGE_51936 = new CodeTable(51936);
    static final CodeTable CODE_PAGE_52936 = new CodeTable(52936);

    CodeTable(int codePage) {
        // The code page number fills the {0} placeholder to name the two resource files, one for
        // each direction.
        String path1 = com.belvovio.metadata.internal.libs.imaging.psd.internal.strings.StringFormatter.format("char2byte_{0}.dat", new Object[]{codePage});
        String path2 = com.belvovio.metadata.internal.libs.imaging.psd.internal.strings.StringFormatter.format("byte2char_{0}.dat", new Object[]{codePage});
        com.belvovio.metadata.internal.file.psd.system.io.Stream2 stream1 = com.belvovio.metadata.internal.libs.imaging.psd.internal.resources.ResourceLoader.getResourceStream("System.Text", path1);
        if (stream1 != null) {
            // The stream length sets the array size; the cast to int keeps only the low 32 bits of
            // that length.
            int len1 = (int)stream1.getLength();
            this.charToByteTable = new byte[len1];
            com.belvovio.metadata.internal.libs.imaging.psd.internal.io.StreamReader reader1 = new com.belvovio.metadata.internal.libs.imaging.psd.internal.io.StreamReader(stream1);
            reader1.read(this.charToByteTable, 0, len1);
            reader1.close();
        }

        com.belvovio.metadata.internal.file.psd.system.io.Stream2 stream2 = com.belvovio.metadata.internal.libs.imaging.psd.internal.resources.ResourceLoader.getResourceStream("System.Text", path2);
        if (stream2 != null) {
            int len2 = (int)stream2.getLength();
            // Each entry takes two bytes, so an odd trailing byte is dropped: a 7-byte resource
            // gives 3 entries.
            this.byteToCharTable = new int[len2 / 2];
            com.belvovio.metadata.internal.libs.imaging.psd.internal.io.StreamReader reader2 = new com.belvovio.metadata.internal.libs.imaging.psd.internal.io.StreamReader(stream2);
            byte[] raw2 = new byte[len2];
            reader2.read(raw2, 0, len2);

            for(int i = 0; i < len2 / 2; ++i) {
                // The low byte comes first: raw bytes 0x41, 0x00 combine to 0x0041, and 0xA1, 0x30
                // to 0x30A1. Masking with 0xFF stops negative bytes from sign-extending.
                this.byteToCharTable[i] = (raw2[i * 2] & 0xFF) | ((raw2[i * 2 + 1] & 0xFF) << 8);
            }

            reader2.close();
        }

    }
}
