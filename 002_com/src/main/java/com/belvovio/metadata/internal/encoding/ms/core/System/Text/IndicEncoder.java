/*
 * Turns chars into a byte stream in which each char of the encoder's own script is a bare one- or
 * two-byte code, and each char of another script is introduced by 0xEF and a script byte.
 * charToBytes looks up a char's full byte sequence and strips that 0xEF pair when the script byte
 * equals this encoder's prefixByte. encode then uses lastPrefix to decide whether a pair must be
 * written to enter a foreign script or to return to its own. lastPrefix carries over between
 * encode calls until a flushing call or reset clears it, and getBytes counts output by encoding
 * into scratch space and then restoring that field.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import com.belvovio.metadata.internal.encoding.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.encoding.ms.System.ArgumentOutOfRangeException;

/**
 * Encodes one stream at a time. lastPrefix is a plain field, read and written without
 * synchronization and kept between calls, so two streams interleaved through one instance would
 * share and overwrite each other's script state. Output therefore depends on the order of the
 * encode calls made on an instance, not only on the chars passed to each call.
 */
class IndicEncoder extends com.belvovio.metadata.internal.encoding.ms.System.Text.Encoder {
    /**
     * The script byte treated as home. It is assigned only in the constructor. charToBytes
     * compares it with an entry's second byte to decide whether to drop the 0xEF pair, and encode
     * writes it after 0xEF when it leaves a foreign script. Both uses go through getPrefixByte, so
     * trimming and switching back always agree on which script is home.
     */
    private byte prefixByte;
    /**
     * Zero means no foreign script is open and output is in the home script. Any other value is
     * the script byte of the foreign script whose pair was written most recently. Every script
     * byte in the table (0x42, 0x43, 0x44, 0x45, 0x47, 0x48, 0x49, 0x4A, 0x4B) is nonzero, so zero
     * cannot be mistaken for a real script. The field starts at zero, so a fresh encoder begins in
     * the home script.
     */
    private byte lastPrefix = 0;

    /**
     * The caller picks the home script byte. If it equals one of the table's script bytes, that
     * block's entries shrink by two bytes. For example, with 0x43, char 0x0995 comes out of
     * charToBytes as the single byte 0xB3 instead of 0xEF 0x43 0xB3. If it matches none of them,
     * nothing is ever trimmed and every three- or four-byte entry goes through the foreign-script
     * path in encode.
     */
    protected IndicEncoder(byte prefixByte) {
        this.prefixByte = prefixByte;
    }

// Returns the number of bytes produced by encoding a span of characters. The span is encoded into
// a scratch buffer and the encoder state is then put back, so a later encode of the same span
// writes what was counted; with flush the count includes closing any open script prefix.

    @Override
    public int getBytes(char[] chars, int charIndex, int charCount, boolean flush) {
        // Six bytes per char plus two covers the worst case. A single char takes at most four
        // bytes: 0xEF, a script byte and a two-byte pair, or the two-byte switch back followed by
        // a trimmed pair. A flush adds two more once at the end. For 3 chars the scratch array
        // holds 20 bytes against at most 14 written. The bytes are thrown away and only the count
        // is returned.
        byte savedPrefix = lastPrefix;
        // An empty span still gets a two-byte scratch array, which is exactly enough for the
        // switch-back pair a flush may write. For example, charCount 0 with flush true and
        // lastPrefix 0x43 writes 0xEF and prefixByte into indices 0 and 1 and returns 2. The count
        // does not depend on the scratch offset, because encode is started at index 0 and returns
        // a difference, not an end index.
        int count = encode(chars, charIndex, charCount, new byte[charCount * 6 + 2], 0, flush);
        // Restoring the field keeps counting free of side effects. Without it, counting the single
        // char 0x0995 on a fresh encoder with home 0x42 would leave lastPrefix at 0x43. The
        // following real encode of the same char would then write only 0xB3, one byte where three
        // were counted. If encode throws during argument checks, this line is skipped, but those
        // checks run before lastPrefix is touched.
        lastPrefix = savedPrefix;
        return count;
    }


    /**
     * Writes the bytes for chars[charIndex] up to chars[charIndex + charCount - 1] starting at
     * bytes[byteIndex], and returns how many were written. lastPrefix is updated as it goes, so
     * the output for a char depends on what earlier calls left open. There is no capacity check.
     * The caller must provide room, for example sized with getBytes on the same state. Running
     * past the end raises ArrayIndexOutOfBoundsException after earlier bytes and any lastPrefix
     * change have already been made.
     */
    @Override
    public int encode(char[] chars, int charIndex, int charCount, byte[] bytes, int byteIndex, boolean flush) {
        // All argument checks come before the first write and before any change to lastPrefix. A
        // call rejected here therefore leaves the encoder state exactly as it was.
        if (chars == null) throw new ArgumentNullException("chars");
        // The output array is required even when nothing would be written, such as an empty span
        // without flush. A null array is rejected in every case.
        if (bytes == null) throw new ArgumentNullException("bytes");
        // charIndex may equal chars.length, which is one past the last element. That passes only
        // together with charCount 0, because the next check then allows no more than zero chars.
        if (charIndex < 0 || charIndex > chars.length) throw new ArgumentOutOfRangeException("charIndex");
        // The check subtracts instead of adding charIndex + charCount, so it cannot overflow int.
        // Both operands are non-negative and charIndex is at most chars.length. For example, with
        // chars.length 5 and charIndex 3, a charCount of 2 passes and 3 is rejected.
        if (charCount < 0 || charCount > chars.length - charIndex)
            throw new ArgumentOutOfRangeException("charCount");
        // byteIndex may equal bytes.length. Such a call succeeds only if it writes nothing, for
        // instance an empty span with flush false, or with flush true while lastPrefix is already
        // zero.
        if (byteIndex < 0 || byteIndex > bytes.length) throw new ArgumentOutOfRangeException("byteIndex");
        // Exclusive end of the span. The check on charCount keeps it at or below chars.length, so
        // the addition cannot overflow.
        int end = charIndex + charCount;

        // The starting offset is kept so that the return value is the number of bytes written by
        // this call, not the final write position in the array.
        int start = byteIndex;

        // Each UTF-16 unit is looked up on its own. A surrogate unit has no case in the table, so
        // each half of a supplementary character becomes one 0x3F byte.
        for (int i = charIndex; i < end; i++, charCount--) {
            // The result has length 1 to 4. Lengths 3 and 4 still begin with 0xEF and a foreign
            // script byte. Length 1 or 2 is either a plain single-byte entry, the 0x3F fallback,
            // or a home-script entry whose 0xEF pair charToBytes has already removed.
            byte[] encoded = charToBytes(chars[i]);

            // a longer result carries a script prefix, written only when the script changes
            if (encoded.length > 2) {
                // The char belongs to the foreign script that is already open, so only its payload
                // after index 1 is written. For example, with home 0x42, after 0x0995 has written
                // 0xEF 0x43 0xB3, the next char 0x0996 adds just 0xB4.
                if (lastPrefix == encoded[1]) {
                    // Copies indices 2 onward: one payload byte for a three-byte entry, two for a
                    // four-byte entry. lastPrefix is left unchanged.
                    for (int j = 2; j < encoded.length; j++)
                        bytes[byteIndex++] = encoded[j];
                } else {
                    // This is a new foreign script, or the first after home. It is recorded before
                    // its bytes are written, so the chars that follow in the same script can reuse
                    // it. Going straight from one foreign script to another writes the new pair
                    // with no switch back to home in between.
                    lastPrefix = encoded[1];
                    // Writes the whole entry, including 0xEF and the script byte. For example,
                    // 0x0995 with home 0x42 and lastPrefix 0 writes 0xEF 0x43 0xB3, three bytes.
                    for (int j = 0; j < encoded.length; j++)
                        bytes[byteIndex++] = encoded[j];
                }
            } else if (lastPrefix == 0) {
                // No foreign script is open, so the one or two bytes are written as they are and
                // lastPrefix stays zero. For example, 'A' writes 0x41, and 0x0915 with home 0x42
                // writes 0xB3.
                for (int j = 0; j < encoded.length; j++)
                    bytes[byteIndex++] = encoded[j];
            } else {
                // The 0x3F fallback, which comes from the default case or from char 0x003F, is
                // written without leaving the open foreign script. lastPrefix is kept, and a later
                // char of that same script adds no new pair.
                if (encoded.length == 1 && encoded[0] == '?') {
                    bytes[byteIndex++] = encoded[0];
                } else {
                    // A pair is needed to return home for any two-byte trimmed result, and for a
                    // single byte at or above 0xA0. In the table, every single-byte entry is at
                    // most 0x9F and every trimmed one-byte payload is at least 0xA1, so this
                    // threshold sends only home-script chars back. For example, with lastPrefix
                    // 0x43, 'B' writes just 0x42 and stays in the foreign script, while 0x0916
                    // (home 0x42) writes 0xEF 0x42 0xB4.
                    if (encoded.length != 1 || (encoded[0] & 0xff) >= 0xa0) {
                        // The switch-back marker comes first so that the home payload written
                        // afterwards is read in the home script.
                        bytes[byteIndex++] = (byte) 0xEF;
                        bytes[byteIndex++] = (byte) getPrefixByte();
                        // Cleared because output is now back in the home script. A further home
                        // char writes only its payload, and a later foreign char must write its
                        // pair again.
                        lastPrefix = (byte) 0;
                    }
                    // Writes the payload after any switch-back pair. It runs for home-script
                    // results and also for single bytes below 0xA0 that stay inside the foreign
                    // script.
                    for (int j = 0; j < encoded.length; j++)
                        bytes[byteIndex++] = encoded[j];
                }
            }
        }
        // Flush closes an open foreign script by writing the home pair, so the stream ends in the
        // home script. Tracing home 0x42 through 'A', 0x0915, 0x0995, 0x0996, 'B', 0x0916 writes
        // 41 B3 EF 43 B3 B4 42 EF 42 B4, and flush then adds nothing. Ending at 'B' instead would
        // make flush append EF 42.
        if (flush && lastPrefix != 0) {
            bytes[byteIndex++] = (byte) 0xEF;
            bytes[byteIndex++] = (byte) getPrefixByte();
            lastPrefix = 0;
        }
        // The count of bytes written, including any switch-back and flush pairs. It is zero when
        // the span is empty and there is no pending pair to flush.
        return byteIndex - start;
    }

    /**
     * Used by both charToBytes and encode, so the byte that is trimmed away and the byte written
     * when switching back are always the same value.
     */
    private byte getPrefixByte() {
        return this.prefixByte;
    }

    // Maps a character to its encoded bytes; a leading 0xEF and script byte are dropped
    // when the script is this encoder's own.
    protected byte[] charToBytes(char c) {
        // Every path through the switch, including the default, assigns result before it is read.
        byte[] result;
        // Lookup by char value. Entries are one byte, three bytes (0xEF, script byte, payload) or
        // four bytes (0xEF, script byte, two payload bytes), and each case builds a new array.
        switch(c)
        { case (char)0x0000: result = new byte[] { (byte) 0x00 }; break ;
            case (char)0x0001: result = new byte[] { (byte) 0x01 }; break ;
            case (char)0x0002: result = new byte[] { (byte) 0x02 }; break ;
            case (char)0x0003: result = new byte[] { (byte) 0x03 }; break ;
            case (char)0x0004: result = new byte[] { (byte) 0x04 }; break ;
            case (char)0x0005: result = new byte[] { (byte) 0x05 }; break ;
            case (char)0x0006: result = new byte[] { (byte) 0x06 }; break ;
            case (char)0x0007: result = new byte[] { (byte) 0x07 }; break ;
            case (char)0x0008: result = new byte[] { (byte) 0x08 }; break ;
            case (char)0x0009: result = new byte[] { (byte) 0x09 }; break ;
            case (char)0x000A: result = new byte[] { (byte) 0x0A }; break ;
            case (char)0x000B: result = new byte[] { (byte) 0x0B }; break ;
            case (char)0x000C: result = new byte[] { (byte) 0x0C }; break ;
            case (char)0x000D: result = new byte[] { (byte) 0x0D }; break ;
            case (char)0x000E: result = new byte[] { (byte) 0x0E }; break ;
            case (char)0x000F: result = new byte[] { (byte) 0x0F }; break ;
            case (char)0x0010: result = new byte[] { (byte) 0x10 }; break ;
            case (char)0x0011: result = new byte[] { (byte) 0x11 }; break ;
            case (char)0x0012: result = new byte[] { (byte) 0x12 }; break ;
            case (char)0x0013: result = new byte[] { (byte) 0x13 }; break ;
            case (char)0x0014: result = new byte[] { (byte) 0x14 }; break ;
            case (char)0x0015: result = new byte[] { (byte) 0x15 }; break ;
            case (char)0x0016: result = new byte[] { (byte) 0x16 }; break ;
            case (char)0x0017: result = new byte[] { (byte) 0x17 }; break ;
            case (char)0x0018: result = new byte[] { (byte) 0x18 }; break ;
            case (char)0x0019: result = new byte[] { (byte) 0x19 }; break ;
            case (char)0x001A: result = new byte[] { (byte) 0x1A }; break ;
            case (char)0x001B: result = new byte[] { (byte) 0x1B }; break ;
            case (char)0x001C: result = new byte[] { (byte) 0x1C }; break ;
            case (char)0x001D: result = new byte[] { (byte) 0x1D }; break ;
            case (char)0x001E: result = new byte[] { (byte) 0x1E }; break ;
            case (char)0x001F: result = new byte[] { (byte) 0x1F }; break ;
            case (char)0x0020: result = new byte[] { (byte) 0x20 }; break ;
            case (char)0x0021: result = new byte[] { (byte) 0x21 }; break ;
            case (char)0x0022: result = new byte[] { (byte) 0x22 }; break ;
            case (char)0x0023: result = new byte[] { (byte) 0x23 }; break ;
            case (char)0x0024: result = new byte[] { (byte) 0x24 }; break ;
            case (char)0x0025: result = new byte[] { (byte) 0x25 }; break ;
            case (char)0x0026: result = new byte[] { (byte) 0x26 }; break ;
            case (char)0x0027: result = new byte[] { (byte) 0x27 }; break ;
            case (char)0x0028: result = new byte[] { (byte) 0x28 }; break ;
            case (char)0x0029: result = new byte[] { (byte) 0x29 }; break ;
            case (char)0x002A: result = new byte[] { (byte) 0x2A }; break ;
            case (char)0x002B: result = new byte[] { (byte) 0x2B }; break ;
            case (char)0x002C: result = new byte[] { (byte) 0x2C }; break ;
            case (char)0x002D: result = new byte[] { (byte) 0x2D }; break ;
            case (char)0x002E: result = new byte[] { (byte) 0x2E }; break ;
            case (char)0x002F: result = new byte[] { (byte) 0x2F }; break ;
            case (char)0x0030: result = new byte[] { (byte) 0x30 }; break ;
            case (char)0x0031: result = new byte[] { (byte) 0x31 }; break ;
            case (char)0x0032: result = new byte[] { (byte) 0x32 }; break ;
            case (char)0x0033: result = new byte[] { (byte) 0x33 }; break ;
            case (char)0x0034: result = new byte[] { (byte) 0x34 }; break ;
            case (char)0x0035: result = new byte[] { (byte) 0x35 }; break ;
            case (char)0x0036: result = new byte[] { (byte) 0x36 }; break ;
            case (char)0x0037: result = new byte[] { (byte) 0x37 }; break ;
            case (char)0x0038: result = new byte[] { (byte) 0x38 }; break ;
            case (char)0x0039: result = new byte[] { (byte) 0x39 }; break ;
            case (char)0x003A: result = new byte[] { (byte) 0x3A }; break ;
            case (char)0x003B: result = new byte[] { (byte) 0x3B }; break ;
            case (char)0x003C: result = new byte[] { (byte) 0x3C }; break ;
            case (char)0x003D: result = new byte[] { (byte) 0x3D }; break ;
            case (char)0x003E: result = new byte[] { (byte) 0x3E }; break ;
            // 0x003F has no case between 0x003E and 0x0040. It reaches the default, which yields
            // the same byte 0x3F, so encode treats it exactly like an unmapped char.
            case (char)0x0040: result = new byte[] { (byte) 0x40 }; break ;
            case (char)0x0041: result = new byte[] { (byte) 0x41 }; break ;
            case (char)0x0042: result = new byte[] { (byte) 0x42 }; break ;
            case (char)0x0043: result = new byte[] { (byte) 0x43 }; break ;
            case (char)0x0044: result = new byte[] { (byte) 0x44 }; break ;
            case (char)0x0045: result = new byte[] { (byte) 0x45 }; break ;
            case (char)0x0046: result = new byte[] { (byte) 0x46 }; break ;
            case (char)0x0047: result = new byte[] { (byte) 0x47 }; break ;
            case (char)0x0048: result = new byte[] { (byte) 0x48 }; break ;
            case (char)0x0049: result = new byte[] { (byte) 0x49 }; break ;
            case (char)0x004A: result = new byte[] { (byte) 0x4A }; break ;
            case (char)0x004B: result = new byte[] { (byte) 0x4B }; break ;
            case (char)0x004C: result = new byte[] { (byte) 0x4C }; break ;
            case (char)0x004D: result = new byte[] { (byte) 0x4D }; break ;
            case (char)0x004E: result = new byte[] { (byte) 0x4E }; break ;
            case (char)0x004F: result = new byte[] { (byte) 0x4F }; break ;
            case (char)0x0050: result = new byte[] { (byte) 0x50 }; break ;
            case (char)0x0051: result = new byte[] { (byte) 0x51 }; break ;
            case (char)0x0052: result = new byte[] { (byte) 0x52 }; break ;
            case (char)0x0053: result = new byte[] { (byte) 0x53 }; break ;
            case (char)0x0054: result = new byte[] { (byte) 0x54 }; break ;
            case (char)0x0055: result = new byte[] { (byte) 0x55 }; break ;
            case (char)0x0056: result = new byte[] { (byte) 0x56 }; break ;
            case (char)0x0057: result = new byte[] { (byte) 0x57 }; break ;
            case (char)0x0058: result = new byte[] { (byte) 0x58 }; break ;
            case (char)0x0059: result = new byte[] { (byte) 0x59 }; break ;
            case (char)0x005A: result = new byte[] { (byte) 0x5A }; break ;
            case (char)0x005B: result = new byte[] { (byte) 0x5B }; break ;
            case (char)0x005C: result = new byte[] { (byte) 0x5C }; break ;
            case (char)0x005D: result = new byte[] { (byte) 0x5D }; break ;
            case (char)0x005E: result = new byte[] { (byte) 0x5E }; break ;
            case (char)0x005F: result = new byte[] { (byte) 0x5F }; break ;
            case (char)0x0060: result = new byte[] { (byte) 0x60 }; break ;
            case (char)0x0061: result = new byte[] { (byte) 0x61 }; break ;
            case (char)0x0062: result = new byte[] { (byte) 0x62 }; break ;
            case (char)0x0063: result = new byte[] { (byte) 0x63 }; break ;
            case (char)0x0064: result = new byte[] { (byte) 0x64 }; break ;
            case (char)0x0065: result = new byte[] { (byte) 0x65 }; break ;
            case (char)0x0066: result = new byte[] { (byte) 0x66 }; break ;
            case (char)0x0067: result = new byte[] { (byte) 0x67 }; break ;
            case (char)0x0068: result = new byte[] { (byte) 0x68 }; break ;
            case (char)0x0069: result = new byte[] { (byte) 0x69 }; break ;
            case (char)0x006A: result = new byte[] { (byte) 0x6A }; break ;
            case (char)0x006B: result = new byte[] { (byte) 0x6B }; break ;
            case (char)0x006C: result = new byte[] { (byte) 0x6C }; break ;
            case (char)0x006D: result = new byte[] { (byte) 0x6D }; break ;
            case (char)0x006E: result = new byte[] { (byte) 0x6E }; break ;
            case (char)0x006F: result = new byte[] { (byte) 0x6F }; break ;
            case (char)0x0070: result = new byte[] { (byte) 0x70 }; break ;
            case (char)0x0071: result = new byte[] { (byte) 0x71 }; break ;
            case (char)0x0072: result = new byte[] { (byte) 0x72 }; break ;
            case (char)0x0073: result = new byte[] { (byte) 0x73 }; break ;
            case (char)0x0074: result = new byte[] { (byte) 0x74 }; break ;
            case (char)0x0075: result = new byte[] { (byte) 0x75 }; break ;
            case (char)0x0076: result = new byte[] { (byte) 0x76 }; break ;
            case (char)0x0077: result = new byte[] { (byte) 0x77 }; break ;
            case (char)0x0078: result = new byte[] { (byte) 0x78 }; break ;
            case (char)0x0079: result = new byte[] { (byte) 0x79 }; break ;
            case (char)0x007A: result = new byte[] { (byte) 0x7A }; break ;
            case (char)0x007B: result = new byte[] { (byte) 0x7B }; break ;
            case (char)0x007C: result = new byte[] { (byte) 0x7C }; break ;
            case (char)0x007D: result = new byte[] { (byte) 0x7D }; break ;
            case (char)0x007E: result = new byte[] { (byte) 0x7E }; break ;
            case (char)0x007F: result = new byte[] { (byte) 0x7F }; break ;
            // 0x0080 to 0x009F are still single-byte identity entries below 0xA0. Even though they
            // are not ASCII, they do not force a switch back home.
            case (char)0x0080: result = new byte[] { (byte) 0x80 }; break ;
            case (char)0x0081: result = new byte[] { (byte) 0x81 }; break ;
            case (char)0x0082: result = new byte[] { (byte) 0x82 }; break ;
            case (char)0x0083: result = new byte[] { (byte) 0x83 }; break ;
            case (char)0x0084: result = new byte[] { (byte) 0x84 }; break ;
            case (char)0x0085: result = new byte[] { (byte) 0x85 }; break ;
            case (char)0x0086: result = new byte[] { (byte) 0x86 }; break ;
            case (char)0x0087: result = new byte[] { (byte) 0x87 }; break ;
            case (char)0x0088: result = new byte[] { (byte) 0x88 }; break ;
            case (char)0x0089: result = new byte[] { (byte) 0x89 }; break ;
            case (char)0x008A: result = new byte[] { (byte) 0x8A }; break ;
            case (char)0x008B: result = new byte[] { (byte) 0x8B }; break ;
            case (char)0x008C: result = new byte[] { (byte) 0x8C }; break ;
            case (char)0x008D: result = new byte[] { (byte) 0x8D }; break ;
            case (char)0x008E: result = new byte[] { (byte) 0x8E }; break ;
            case (char)0x008F: result = new byte[] { (byte) 0x8F }; break ;
            case (char)0x0090: result = new byte[] { (byte) 0x90 }; break ;
            case (char)0x0091: result = new byte[] { (byte) 0x91 }; break ;
            case (char)0x0092: result = new byte[] { (byte) 0x92 }; break ;
            case (char)0x0093: result = new byte[] { (byte) 0x93 }; break ;
            case (char)0x0094: result = new byte[] { (byte) 0x94 }; break ;
            case (char)0x0095: result = new byte[] { (byte) 0x95 }; break ;
            case (char)0x0096: result = new byte[] { (byte) 0x96 }; break ;
            case (char)0x0097: result = new byte[] { (byte) 0x97 }; break ;
            case (char)0x0098: result = new byte[] { (byte) 0x98 }; break ;
            case (char)0x0099: result = new byte[] { (byte) 0x99 }; break ;
            case (char)0x009A: result = new byte[] { (byte) 0x9A }; break ;
            case (char)0x009B: result = new byte[] { (byte) 0x9B }; break ;
            case (char)0x009C: result = new byte[] { (byte) 0x9C }; break ;
            case (char)0x009D: result = new byte[] { (byte) 0x9D }; break ;
            case (char)0x009E: result = new byte[] { (byte) 0x9E }; break ;
            case (char)0x009F: result = new byte[] { (byte) 0x9F }; break ;
            // First entry with script byte 0x42. Entries from 0x0901 to 0x0970 all carry 0x42.
            // With home 0x42, this entry trims to the single byte 0xA1.
            case (char)0x0901: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA1 }; break ;
            case (char)0x0902: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA2 }; break ;
            case (char)0x0903: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA3 }; break ;
            // The table skips values such as 0x0904, which fall to the default and become 0x3F.
            // The listed chars are not a continuous range.
            case (char)0x0905: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA4 }; break ;
            case (char)0x0906: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA5 }; break ;
            case (char)0x0907: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA6 }; break ;
            case (char)0x0908: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA7 }; break ;
            case (char)0x0909: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA8 }; break ;
            case (char)0x090A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA9 }; break ;
            case (char)0x090B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAA }; break ;
            // A four-byte entry. Its first payload byte 0xA6 is also the whole payload of 0x0907,
            // so only the second byte tells the two apart. With home 0x42, it trims to 0xA6 0xE9,
            // and that length of 2 makes encode switch home before writing it.
            case (char)0x090C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x090D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAE }; break ;
            case (char)0x090E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAB }; break ;
            case (char)0x090F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAC }; break ;
            case (char)0x0910: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAD }; break ;
            case (char)0x0911: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB2 }; break ;
            case (char)0x0912: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAF }; break ;
            case (char)0x0913: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB0 }; break ;
            case (char)0x0914: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB1 }; break ;
            case (char)0x0915: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB3 }; break ;
            case (char)0x0916: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB4 }; break ;
            case (char)0x0917: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB5 }; break ;
            case (char)0x0918: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB6 }; break ;
            case (char)0x0919: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB7 }; break ;
            case (char)0x091A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB8 }; break ;
            case (char)0x091B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB9 }; break ;
            case (char)0x091C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBA }; break ;
            case (char)0x091D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBB }; break ;
            case (char)0x091E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBC }; break ;
            case (char)0x091F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBD }; break ;
            case (char)0x0920: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBE }; break ;
            case (char)0x0921: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBF }; break ;
            case (char)0x0922: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC0 }; break ;
            case (char)0x0923: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC1 }; break ;
            case (char)0x0924: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC2 }; break ;
            case (char)0x0925: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC3 }; break ;
            case (char)0x0926: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC4 }; break ;
            case (char)0x0927: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC5 }; break ;
            case (char)0x0928: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC6 }; break ;
            case (char)0x0929: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC7 }; break ;
            case (char)0x092A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC8 }; break ;
            case (char)0x092B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC9 }; break ;
            case (char)0x092C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCA }; break ;
            case (char)0x092D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCB }; break ;
            case (char)0x092E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCC }; break ;
            case (char)0x092F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCD }; break ;
            case (char)0x0930: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCF }; break ;
            case (char)0x0931: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD0 }; break ;
            case (char)0x0932: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD1 }; break ;
            case (char)0x0933: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD2 }; break ;
            case (char)0x0934: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD3 }; break ;
            case (char)0x0935: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD4 }; break ;
            case (char)0x0936: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD5 }; break ;
            case (char)0x0937: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD6 }; break ;
            case (char)0x0938: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD7 }; break ;
            case (char)0x0939: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xD8 }; break ;
            // 0x093C is a three-byte entry whose single payload byte, 0xE9, also appears as the
            // trailing byte of many four-byte entries.
            case (char)0x093C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE9 }; break ;
            // The payload 0xEA 0xE9 begins with 0xEA, which is also the full payload of 0x0964.
            // Payload bytes are therefore not unique per char, and the length of an entry matters.
            case (char)0x093D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xEA, (byte) 0xE9 }; break ;
            case (char)0x093E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDA }; break ;
            case (char)0x093F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDB }; break ;
            case (char)0x0940: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDC }; break ;
            case (char)0x0941: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDD }; break ;
            case (char)0x0942: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDE }; break ;
            case (char)0x0943: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDF }; break ;
            case (char)0x0944: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDF, (byte) 0xE9 }; break ;
            case (char)0x0945: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE3 }; break ;
            case (char)0x0946: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE0 }; break ;
            case (char)0x0947: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE1 }; break ;
            case (char)0x0948: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE2 }; break ;
            case (char)0x0949: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE7 }; break ;
            case (char)0x094A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE4 }; break ;
            case (char)0x094B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE5 }; break ;
            case (char)0x094C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE6 }; break ;
            case (char)0x094D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xE8 }; break ;
            case (char)0x0950: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA1, (byte) 0xE9 }; break ;
            // A four-byte entry whose second payload byte is not 0xE9. Its trailing 0xB8 equals
            // the payload of 0x091A, so trailing bytes are also shared.
            case (char)0x0952: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF0, (byte) 0xB8 }; break ;
            case (char)0x0958: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB3, (byte) 0xE9 }; break ;
            case (char)0x0959: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB4, (byte) 0xE9 }; break ;
            case (char)0x095A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xB5, (byte) 0xE9 }; break ;
            case (char)0x095B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBA, (byte) 0xE9 }; break ;
            case (char)0x095C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xBF, (byte) 0xE9 }; break ;
            case (char)0x095D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC0, (byte) 0xE9 }; break ;
            case (char)0x095E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xC9, (byte) 0xE9 }; break ;
            case (char)0x095F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xCE }; break ;
            case (char)0x0960: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0961: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x0962: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDB, (byte) 0xE9 }; break ;
            case (char)0x0963: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xDC, (byte) 0xE9 }; break ;
            case (char)0x0964: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xEA }; break ;
            case (char)0x0966: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF1 }; break ;
            case (char)0x0967: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF2 }; break ;
            case (char)0x0968: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF3 }; break ;
            case (char)0x0969: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF4 }; break ;
            case (char)0x096A: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF5 }; break ;
            case (char)0x096B: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF6 }; break ;
            case (char)0x096C: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF7 }; break ;
            case (char)0x096D: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF8 }; break ;
            case (char)0x096E: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF9 }; break ;
            case (char)0x096F: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xFA }; break ;
            case (char)0x0970: result = new byte[] { (byte) 0xEF, (byte) 0x42, (byte) 0xF0, (byte) 0xBF }; break ;
            // Script byte 0x43 begins here. Payloads repeat those of the 0x42 block: 0x0995 and
            // 0x0915 both have payload 0xB3. The script byte written earlier, and tracked in
            // lastPrefix, is the only thing that separates them in the output.
            case (char)0x0981: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA1 }; break ;
            case (char)0x0982: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA2 }; break ;
            case (char)0x0983: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA3 }; break ;
            case (char)0x0985: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA4 }; break ;
            case (char)0x0986: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA5 }; break ;
            case (char)0x0987: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA6 }; break ;
            case (char)0x0988: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA7 }; break ;
            case (char)0x0989: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA8 }; break ;
            case (char)0x098A: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA9 }; break ;
            case (char)0x098B: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xAA }; break ;
            case (char)0x098C: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x098F: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xAB }; break ;
            case (char)0x0990: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xAD }; break ;
            case (char)0x0993: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xAF }; break ;
            case (char)0x0994: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB1 }; break ;
            case (char)0x0995: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB3 }; break ;
            case (char)0x0996: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB4 }; break ;
            case (char)0x0997: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB5 }; break ;
            case (char)0x0998: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB6 }; break ;
            case (char)0x0999: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB7 }; break ;
            case (char)0x099A: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB8 }; break ;
            case (char)0x099B: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xB9 }; break ;
            case (char)0x099C: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBA }; break ;
            case (char)0x099D: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBB }; break ;
            case (char)0x099E: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBC }; break ;
            case (char)0x099F: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBD }; break ;
            case (char)0x09A0: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBE }; break ;
            case (char)0x09A1: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBF }; break ;
            case (char)0x09A2: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC0 }; break ;
            case (char)0x09A3: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC1 }; break ;
            case (char)0x09A4: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC2 }; break ;
            case (char)0x09A5: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC3 }; break ;
            case (char)0x09A6: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC4 }; break ;
            case (char)0x09A7: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC5 }; break ;
            case (char)0x09A8: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC6 }; break ;
            case (char)0x09AA: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC8 }; break ;
            case (char)0x09AB: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC9 }; break ;
            case (char)0x09AC: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCA }; break ;
            case (char)0x09AD: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCB }; break ;
            case (char)0x09AE: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCC }; break ;
            case (char)0x09AF: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCD }; break ;
            case (char)0x09B0: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCF }; break ;
            case (char)0x09B2: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xD1 }; break ;
            case (char)0x09B6: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xD5 }; break ;
            case (char)0x09B7: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xD6 }; break ;
            case (char)0x09B8: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xD7 }; break ;
            case (char)0x09B9: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xD8 }; break ;
            case (char)0x09BC: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE9 }; break ;
            case (char)0x09BE: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDA }; break ;
            case (char)0x09BF: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDB }; break ;
            case (char)0x09C0: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDC }; break ;
            case (char)0x09C1: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDD }; break ;
            case (char)0x09C2: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDE }; break ;
            case (char)0x09C3: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDF }; break ;
            case (char)0x09C4: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDF, (byte) 0xE9 }; break ;
            case (char)0x09C7: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE0 }; break ;
            case (char)0x09C8: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE2 }; break ;
            case (char)0x09CB: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE4 }; break ;
            case (char)0x09CC: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE6 }; break ;
            case (char)0x09CD: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xE8 }; break ;
            case (char)0x09DC: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xBF, (byte) 0xE9 }; break ;
            case (char)0x09DD: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xC0, (byte) 0xE9 }; break ;
            case (char)0x09DF: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xCE }; break ;
            case (char)0x09E0: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x09E1: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x09E2: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDB, (byte) 0xE9 }; break ;
            case (char)0x09E3: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xDC, (byte) 0xE9 }; break ;
            case (char)0x09E6: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF1 }; break ;
            case (char)0x09E7: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF2 }; break ;
            case (char)0x09E8: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF3 }; break ;
            case (char)0x09E9: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF4 }; break ;
            case (char)0x09EA: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF5 }; break ;
            case (char)0x09EB: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF6 }; break ;
            case (char)0x09EC: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF7 }; break ;
            case (char)0x09ED: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF8 }; break ;
            case (char)0x09EE: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xF9 }; break ;
            case (char)0x09EF: result = new byte[] { (byte) 0xEF, (byte) 0x43, (byte) 0xFA }; break ;
            // Script byte 0x4B covers the chars from 0x0A02 to 0x0A6F. Script bytes do not
            // increase with char ranges (0x4B comes before 0x4A here), so they cannot be derived
            // from the char by arithmetic.
            case (char)0x0A02: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA2 }; break ;
            case (char)0x0A05: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA4 }; break ;
            case (char)0x0A06: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA5 }; break ;
            case (char)0x0A07: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA6 }; break ;
            case (char)0x0A08: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA7 }; break ;
            case (char)0x0A09: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA8 }; break ;
            case (char)0x0A0A: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xA9 }; break ;
            case (char)0x0A0F: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xAB }; break ;
            case (char)0x0A10: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xAD }; break ;
            case (char)0x0A13: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB0 }; break ;
            case (char)0x0A14: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB1 }; break ;
            case (char)0x0A15: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB3 }; break ;
            case (char)0x0A16: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB4 }; break ;
            case (char)0x0A17: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB5 }; break ;
            case (char)0x0A18: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB6 }; break ;
            case (char)0x0A19: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB7 }; break ;
            case (char)0x0A1A: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB8 }; break ;
            case (char)0x0A1B: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB9 }; break ;
            case (char)0x0A1C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBA }; break ;
            case (char)0x0A1D: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBB }; break ;
            case (char)0x0A1E: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBC }; break ;
            case (char)0x0A1F: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBD }; break ;
            case (char)0x0A20: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBE }; break ;
            case (char)0x0A21: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBF }; break ;
            case (char)0x0A22: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC0 }; break ;
            case (char)0x0A23: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC1 }; break ;
            case (char)0x0A24: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC2 }; break ;
            case (char)0x0A25: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC3 }; break ;
            case (char)0x0A26: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC4 }; break ;
            case (char)0x0A27: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC5 }; break ;
            case (char)0x0A28: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC6 }; break ;
            case (char)0x0A2A: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC8 }; break ;
            case (char)0x0A2B: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC9 }; break ;
            case (char)0x0A2C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xCA }; break ;
            case (char)0x0A2D: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xCB }; break ;
            case (char)0x0A2E: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xCC }; break ;
            case (char)0x0A2F: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xCD }; break ;
            case (char)0x0A30: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xCF }; break ;
            case (char)0x0A32: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD1 }; break ;
            case (char)0x0A33: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD2 }; break ;
            case (char)0x0A35: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD4 }; break ;
            case (char)0x0A36: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD5 }; break ;
            case (char)0x0A38: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD7 }; break ;
            case (char)0x0A39: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xD8 }; break ;
            case (char)0x0A3C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE9 }; break ;
            case (char)0x0A3E: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xDA }; break ;
            case (char)0x0A3F: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xDB }; break ;
            case (char)0x0A40: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xDC }; break ;
            case (char)0x0A41: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xDD }; break ;
            case (char)0x0A42: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xDE }; break ;
            case (char)0x0A47: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE0 }; break ;
            case (char)0x0A48: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE2 }; break ;
            case (char)0x0A4B: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE4 }; break ;
            case (char)0x0A4C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE6 }; break ;
            case (char)0x0A4D: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xE8 }; break ;
            case (char)0x0A59: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB4, (byte) 0xE9 }; break ;
            case (char)0x0A5A: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xB5, (byte) 0xE9 }; break ;
            case (char)0x0A5B: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xBA, (byte) 0xE9 }; break ;
            case (char)0x0A5C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC0, (byte) 0xE9 }; break ;
            case (char)0x0A5E: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xC9, (byte) 0xE9 }; break ;
            case (char)0x0A66: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF1 }; break ;
            case (char)0x0A67: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF2 }; break ;
            case (char)0x0A68: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF3 }; break ;
            case (char)0x0A69: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF4 }; break ;
            case (char)0x0A6A: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF5 }; break ;
            case (char)0x0A6B: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF6 }; break ;
            case (char)0x0A6C: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF7 }; break ;
            case (char)0x0A6D: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF8 }; break ;
            case (char)0x0A6E: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xF9 }; break ;
            case (char)0x0A6F: result = new byte[] { (byte) 0xEF, (byte) 0x4B, (byte) 0xFA }; break ;
            // Script byte 0x4A covers 0x0A81 to 0x0AEF. This block reuses the same payload values,
            // for example 0xB3 for 0x0A95.
            case (char)0x0A81: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA1 }; break ;
            case (char)0x0A82: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA2 }; break ;
            case (char)0x0A83: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA3 }; break ;
            case (char)0x0A85: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA4 }; break ;
            case (char)0x0A86: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA5 }; break ;
            case (char)0x0A87: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA6 }; break ;
            case (char)0x0A88: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA7 }; break ;
            case (char)0x0A89: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA8 }; break ;
            case (char)0x0A8A: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA9 }; break ;
            case (char)0x0A8B: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xAA }; break ;
            case (char)0x0A8D: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xAE }; break ;
            case (char)0x0A8F: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xAB }; break ;
            case (char)0x0A90: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xAD }; break ;
            case (char)0x0A91: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB2 }; break ;
            case (char)0x0A93: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB0 }; break ;
            case (char)0x0A94: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB1 }; break ;
            case (char)0x0A95: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB3 }; break ;
            case (char)0x0A96: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB4 }; break ;
            case (char)0x0A97: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB5 }; break ;
            case (char)0x0A98: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB6 }; break ;
            case (char)0x0A99: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB7 }; break ;
            case (char)0x0A9A: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB8 }; break ;
            case (char)0x0A9B: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xB9 }; break ;
            case (char)0x0A9C: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBA }; break ;
            case (char)0x0A9D: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBB }; break ;
            case (char)0x0A9E: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBC }; break ;
            case (char)0x0A9F: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBD }; break ;
            case (char)0x0AA0: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBE }; break ;
            case (char)0x0AA1: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xBF }; break ;
            case (char)0x0AA2: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC0 }; break ;
            case (char)0x0AA3: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC1 }; break ;
            case (char)0x0AA4: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC2 }; break ;
            case (char)0x0AA5: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC3 }; break ;
            case (char)0x0AA6: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC4 }; break ;
            case (char)0x0AA7: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC5 }; break ;
            case (char)0x0AA8: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC6 }; break ;
            case (char)0x0AAA: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC8 }; break ;
            case (char)0x0AAB: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xC9 }; break ;
            case (char)0x0AAC: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xCA }; break ;
            case (char)0x0AAD: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xCB }; break ;
            case (char)0x0AAE: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xCC }; break ;
            case (char)0x0AAF: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xCD }; break ;
            case (char)0x0AB0: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xCF }; break ;
            case (char)0x0AB2: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD1 }; break ;
            case (char)0x0AB3: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD2 }; break ;
            case (char)0x0AB5: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD4 }; break ;
            case (char)0x0AB6: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD5 }; break ;
            case (char)0x0AB7: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD6 }; break ;
            case (char)0x0AB8: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD7 }; break ;
            case (char)0x0AB9: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xD8 }; break ;
            case (char)0x0ABC: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE9 }; break ;
            case (char)0x0ABD: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xEA, (byte) 0xE9 }; break ;
            case (char)0x0ABE: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDA }; break ;
            case (char)0x0ABF: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDB }; break ;
            case (char)0x0AC0: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDC }; break ;
            case (char)0x0AC1: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDD }; break ;
            case (char)0x0AC2: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDE }; break ;
            case (char)0x0AC3: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDF }; break ;
            case (char)0x0AC4: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xDF, (byte) 0xE9 }; break ;
            case (char)0x0AC5: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE3 }; break ;
            case (char)0x0AC7: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE0 }; break ;
            case (char)0x0AC8: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE2 }; break ;
            case (char)0x0AC9: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE7 }; break ;
            case (char)0x0ACB: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE4 }; break ;
            case (char)0x0ACC: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE6 }; break ;
            case (char)0x0ACD: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xE8 }; break ;
            case (char)0x0AD0: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xA1, (byte) 0xE9 }; break ;
            case (char)0x0AE0: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0AE6: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF1 }; break ;
            case (char)0x0AE7: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF2 }; break ;
            case (char)0x0AE8: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF3 }; break ;
            case (char)0x0AE9: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF4 }; break ;
            case (char)0x0AEA: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF5 }; break ;
            case (char)0x0AEB: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF6 }; break ;
            case (char)0x0AEC: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF7 }; break ;
            case (char)0x0AED: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF8 }; break ;
            case (char)0x0AEE: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xF9 }; break ;
            case (char)0x0AEF: result = new byte[] { (byte) 0xEF, (byte) 0x4A, (byte) 0xFA }; break ;
            // Script byte 0x47 covers 0x0B01 to 0x0B6F. With home 0x47, 0x0B15 would trim to 0xB3,
            // while 0x0915 would stay at three bytes as a foreign char.
            case (char)0x0B01: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA1 }; break ;
            case (char)0x0B02: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA2 }; break ;
            case (char)0x0B03: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA3 }; break ;
            case (char)0x0B05: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA4 }; break ;
            case (char)0x0B06: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA5 }; break ;
            case (char)0x0B07: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA6 }; break ;
            case (char)0x0B08: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA7 }; break ;
            case (char)0x0B09: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA8 }; break ;
            case (char)0x0B0A: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA9 }; break ;
            case (char)0x0B0B: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xAA }; break ;
            case (char)0x0B0C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x0B0F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xAB }; break ;
            case (char)0x0B10: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xAD }; break ;
            case (char)0x0B13: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB0 }; break ;
            case (char)0x0B14: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB1 }; break ;
            case (char)0x0B15: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB3 }; break ;
            case (char)0x0B16: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB4 }; break ;
            case (char)0x0B17: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB5 }; break ;
            case (char)0x0B18: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB6 }; break ;
            case (char)0x0B19: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB7 }; break ;
            case (char)0x0B1A: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB8 }; break ;
            case (char)0x0B1B: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xB9 }; break ;
            case (char)0x0B1C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBA }; break ;
            case (char)0x0B1D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBB }; break ;
            case (char)0x0B1E: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBC }; break ;
            case (char)0x0B1F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBD }; break ;
            case (char)0x0B20: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBE }; break ;
            case (char)0x0B21: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBF }; break ;
            case (char)0x0B22: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC0 }; break ;
            case (char)0x0B23: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC1 }; break ;
            case (char)0x0B24: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC2 }; break ;
            case (char)0x0B25: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC3 }; break ;
            case (char)0x0B26: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC4 }; break ;
            case (char)0x0B27: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC5 }; break ;
            case (char)0x0B28: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC6 }; break ;
            case (char)0x0B2A: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC8 }; break ;
            case (char)0x0B2B: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC9 }; break ;
            case (char)0x0B2C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCA }; break ;
            case (char)0x0B2D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCB }; break ;
            case (char)0x0B2E: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCC }; break ;
            case (char)0x0B2F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCD }; break ;
            case (char)0x0B30: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCF }; break ;
            case (char)0x0B32: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD1 }; break ;
            case (char)0x0B33: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD2 }; break ;
            case (char)0x0B36: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD5 }; break ;
            case (char)0x0B37: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD6 }; break ;
            case (char)0x0B38: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD7 }; break ;
            case (char)0x0B39: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xD8 }; break ;
            case (char)0x0B3C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE9 }; break ;
            case (char)0x0B3D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xEA, (byte) 0xE9 }; break ;
            case (char)0x0B3E: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDA }; break ;
            case (char)0x0B3F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDB }; break ;
            case (char)0x0B40: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDC }; break ;
            case (char)0x0B41: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDD }; break ;
            case (char)0x0B42: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDE }; break ;
            case (char)0x0B43: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xDF }; break ;
            case (char)0x0B47: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE0 }; break ;
            case (char)0x0B48: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE2 }; break ;
            case (char)0x0B4B: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE4 }; break ;
            case (char)0x0B4C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE6 }; break ;
            case (char)0x0B4D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xE8 }; break ;
            case (char)0x0B5C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xBF, (byte) 0xE9 }; break ;
            case (char)0x0B5D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xC0, (byte) 0xE9 }; break ;
            case (char)0x0B5F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xCE }; break ;
            case (char)0x0B60: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0B61: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x0B66: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF1 }; break ;
            case (char)0x0B67: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF2 }; break ;
            case (char)0x0B68: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF3 }; break ;
            case (char)0x0B69: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF4 }; break ;
            case (char)0x0B6A: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF5 }; break ;
            case (char)0x0B6B: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF6 }; break ;
            case (char)0x0B6C: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF7 }; break ;
            case (char)0x0B6D: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF8 }; break ;
            case (char)0x0B6E: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xF9 }; break ;
            case (char)0x0B6F: result = new byte[] { (byte) 0xEF, (byte) 0x47, (byte) 0xFA }; break ;
            // Script byte 0x44 starts at 0x0B82. There is no case for 0x0B81, so that char becomes
            // 0x3F.
            case (char)0x0B82: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA2 }; break ;
            case (char)0x0B83: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA3 }; break ;
            case (char)0x0B85: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA4 }; break ;
            case (char)0x0B86: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA5 }; break ;
            case (char)0x0B87: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA6 }; break ;
            case (char)0x0B88: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA7 }; break ;
            case (char)0x0B89: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA8 }; break ;
            case (char)0x0B8A: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xA9 }; break ;
            case (char)0x0B8F: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xAB }; break ;
            case (char)0x0B90: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xAD }; break ;
            case (char)0x0B92: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xAF }; break ;
            case (char)0x0B93: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xB0 }; break ;
            case (char)0x0B94: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xB1 }; break ;
            case (char)0x0B95: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xB3 }; break ;
            case (char)0x0B99: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xB7 }; break ;
            case (char)0x0B9A: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xB8 }; break ;
            case (char)0x0B9C: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xBA }; break ;
            case (char)0x0B9E: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xBC }; break ;
            case (char)0x0B9F: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xBD }; break ;
            case (char)0x0BA3: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xC1 }; break ;
            case (char)0x0BA4: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xC2 }; break ;
            case (char)0x0BA8: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xC6 }; break ;
            case (char)0x0BA9: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xC7 }; break ;
            case (char)0x0BAA: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xC8 }; break ;
            case (char)0x0BAE: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xCC }; break ;
            case (char)0x0BAF: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xCD }; break ;
            case (char)0x0BB0: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xCF }; break ;
            case (char)0x0BB1: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD0 }; break ;
            case (char)0x0BB2: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD1 }; break ;
            case (char)0x0BB3: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD2 }; break ;
            case (char)0x0BB4: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD3 }; break ;
            case (char)0x0BB5: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD4 }; break ;
            case (char)0x0BB7: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD5 }; break ;
            case (char)0x0BB8: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD7 }; break ;
            case (char)0x0BB9: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xD8 }; break ;
            case (char)0x0BBE: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xDA }; break ;
            case (char)0x0BBF: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xDB }; break ;
            case (char)0x0BC0: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xDC }; break ;
            case (char)0x0BC1: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xDD }; break ;
            case (char)0x0BC2: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xDE }; break ;
            case (char)0x0BC6: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE0 }; break ;
            case (char)0x0BC7: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE1 }; break ;
            case (char)0x0BC8: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE2 }; break ;
            case (char)0x0BCA: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE4 }; break ;
            case (char)0x0BCB: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE5 }; break ;
            case (char)0x0BCC: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE6 }; break ;
            case (char)0x0BCD: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xE8 }; break ;
            // This block's numbered-payload run starts at 0xF2 with 0x0BE7. 0x0BE6 has no case and
            // becomes 0x3F.
            case (char)0x0BE7: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF2 }; break ;
            case (char)0x0BE8: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF3 }; break ;
            case (char)0x0BE9: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF4 }; break ;
            case (char)0x0BEA: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF5 }; break ;
            case (char)0x0BEB: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF6 }; break ;
            case (char)0x0BEC: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF7 }; break ;
            case (char)0x0BED: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF8 }; break ;
            case (char)0x0BEE: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xF9 }; break ;
            case (char)0x0BEF: result = new byte[] { (byte) 0xEF, (byte) 0x44, (byte) 0xFA }; break ;
            // Script byte 0x45 covers 0x0C01 to 0x0C6F.
            case (char)0x0C01: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA1 }; break ;
            case (char)0x0C02: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA2 }; break ;
            case (char)0x0C03: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA3 }; break ;
            case (char)0x0C05: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA4 }; break ;
            case (char)0x0C06: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA5 }; break ;
            case (char)0x0C07: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA6 }; break ;
            case (char)0x0C08: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA7 }; break ;
            case (char)0x0C09: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA8 }; break ;
            case (char)0x0C0A: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA9 }; break ;
            case (char)0x0C0B: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAA }; break ;
            case (char)0x0C0C: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x0C0E: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAB }; break ;
            case (char)0x0C0F: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAC }; break ;
            case (char)0x0C10: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAD }; break ;
            case (char)0x0C12: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAF }; break ;
            case (char)0x0C13: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB0 }; break ;
            case (char)0x0C14: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB1 }; break ;
            case (char)0x0C15: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB3 }; break ;
            case (char)0x0C16: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB4 }; break ;
            case (char)0x0C17: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB5 }; break ;
            case (char)0x0C18: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB6 }; break ;
            case (char)0x0C19: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB7 }; break ;
            case (char)0x0C1A: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB8 }; break ;
            case (char)0x0C1B: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xB9 }; break ;
            case (char)0x0C1C: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBA }; break ;
            case (char)0x0C1D: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBB }; break ;
            case (char)0x0C1E: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBC }; break ;
            case (char)0x0C1F: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBD }; break ;
            case (char)0x0C20: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBE }; break ;
            case (char)0x0C21: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xBF }; break ;
            case (char)0x0C22: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC0 }; break ;
            case (char)0x0C23: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC1 }; break ;
            case (char)0x0C24: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC2 }; break ;
            case (char)0x0C25: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC3 }; break ;
            case (char)0x0C26: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC4 }; break ;
            case (char)0x0C27: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC5 }; break ;
            case (char)0x0C28: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC6 }; break ;
            case (char)0x0C2A: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC8 }; break ;
            case (char)0x0C2B: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xC9 }; break ;
            case (char)0x0C2C: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xCA }; break ;
            case (char)0x0C2D: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xCB }; break ;
            case (char)0x0C2E: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xCC }; break ;
            case (char)0x0C2F: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xCD }; break ;
            case (char)0x0C30: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xCF }; break ;
            case (char)0x0C31: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD0 }; break ;
            case (char)0x0C32: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD1 }; break ;
            case (char)0x0C33: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD2 }; break ;
            case (char)0x0C35: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD4 }; break ;
            case (char)0x0C36: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD5 }; break ;
            case (char)0x0C37: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD6 }; break ;
            case (char)0x0C38: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD7 }; break ;
            case (char)0x0C39: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xD8 }; break ;
            case (char)0x0C3E: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDA }; break ;
            case (char)0x0C3F: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDB }; break ;
            case (char)0x0C40: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDC }; break ;
            case (char)0x0C41: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDD }; break ;
            case (char)0x0C42: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDE }; break ;
            case (char)0x0C43: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDF }; break ;
            case (char)0x0C44: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xDF, (byte) 0xE9 }; break ;
            case (char)0x0C46: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE0 }; break ;
            case (char)0x0C47: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE1 }; break ;
            case (char)0x0C48: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE2 }; break ;
            case (char)0x0C4A: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE4 }; break ;
            case (char)0x0C4B: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE5 }; break ;
            case (char)0x0C4C: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE6 }; break ;
            case (char)0x0C4D: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xE8 }; break ;
            case (char)0x0C60: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0C61: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x0C66: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF1 }; break ;
            case (char)0x0C67: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF2 }; break ;
            case (char)0x0C68: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF3 }; break ;
            case (char)0x0C69: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF4 }; break ;
            case (char)0x0C6A: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF5 }; break ;
            case (char)0x0C6B: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF6 }; break ;
            case (char)0x0C6C: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF7 }; break ;
            case (char)0x0C6D: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF8 }; break ;
            case (char)0x0C6E: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xF9 }; break ;
            case (char)0x0C6F: result = new byte[] { (byte) 0xEF, (byte) 0x45, (byte) 0xFA }; break ;
            // Script byte 0x48 covers 0x0C82 to 0x0CEF.
            case (char)0x0C82: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA2 }; break ;
            case (char)0x0C83: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA3 }; break ;
            case (char)0x0C85: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA4 }; break ;
            case (char)0x0C86: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA5 }; break ;
            case (char)0x0C87: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA6 }; break ;
            case (char)0x0C88: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA7 }; break ;
            case (char)0x0C89: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA8 }; break ;
            case (char)0x0C8A: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA9 }; break ;
            case (char)0x0C8B: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAA }; break ;
            case (char)0x0C8C: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x0C8E: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAB }; break ;
            case (char)0x0C8F: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAC }; break ;
            case (char)0x0C90: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAD }; break ;
            case (char)0x0C92: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAF }; break ;
            case (char)0x0C93: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB0 }; break ;
            case (char)0x0C94: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB1 }; break ;
            case (char)0x0C95: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB3 }; break ;
            case (char)0x0C96: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB4 }; break ;
            case (char)0x0C97: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB5 }; break ;
            case (char)0x0C98: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB6 }; break ;
            case (char)0x0C99: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB7 }; break ;
            case (char)0x0C9A: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB8 }; break ;
            case (char)0x0C9B: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xB9 }; break ;
            case (char)0x0C9C: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBA }; break ;
            case (char)0x0C9D: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBB }; break ;
            case (char)0x0C9E: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBC }; break ;
            case (char)0x0C9F: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBD }; break ;
            case (char)0x0CA0: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBE }; break ;
            case (char)0x0CA1: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xBF }; break ;
            case (char)0x0CA2: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC0 }; break ;
            case (char)0x0CA3: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC1 }; break ;
            case (char)0x0CA4: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC2 }; break ;
            case (char)0x0CA5: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC3 }; break ;
            case (char)0x0CA6: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC4 }; break ;
            case (char)0x0CA7: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC5 }; break ;
            case (char)0x0CA8: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC6 }; break ;
            case (char)0x0CAA: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC8 }; break ;
            case (char)0x0CAB: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC9 }; break ;
            case (char)0x0CAC: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xCA }; break ;
            case (char)0x0CAD: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xCB }; break ;
            case (char)0x0CAE: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xCC }; break ;
            case (char)0x0CAF: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xCD }; break ;
            case (char)0x0CB0: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xCF }; break ;
            case (char)0x0CB1: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD0 }; break ;
            case (char)0x0CB2: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD1 }; break ;
            case (char)0x0CB3: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD2 }; break ;
            case (char)0x0CB5: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD4 }; break ;
            case (char)0x0CB6: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD5 }; break ;
            case (char)0x0CB7: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD6 }; break ;
            case (char)0x0CB8: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD7 }; break ;
            case (char)0x0CB9: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xD8 }; break ;
            case (char)0x0CBE: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDA }; break ;
            case (char)0x0CBF: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDB }; break ;
            case (char)0x0CC0: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDC }; break ;
            case (char)0x0CC1: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDD }; break ;
            case (char)0x0CC2: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDE }; break ;
            case (char)0x0CC3: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDF }; break ;
            case (char)0x0CC4: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xDF, (byte) 0xE9 }; break ;
            case (char)0x0CC6: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE0 }; break ;
            case (char)0x0CC7: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE1 }; break ;
            case (char)0x0CC8: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE2 }; break ;
            case (char)0x0CCA: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE4 }; break ;
            case (char)0x0CCB: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE5 }; break ;
            case (char)0x0CCC: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE6 }; break ;
            case (char)0x0CCD: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xE8 }; break ;
            case (char)0x0CDE: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xC9, (byte) 0xE9 }; break ;
            case (char)0x0CE0: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0CE1: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x0CE6: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF1 }; break ;
            case (char)0x0CE7: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF2 }; break ;
            case (char)0x0CE8: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF3 }; break ;
            case (char)0x0CE9: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF4 }; break ;
            case (char)0x0CEA: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF5 }; break ;
            case (char)0x0CEB: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF6 }; break ;
            case (char)0x0CEC: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF7 }; break ;
            case (char)0x0CED: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF8 }; break ;
            case (char)0x0CEE: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xF9 }; break ;
            case (char)0x0CEF: result = new byte[] { (byte) 0xEF, (byte) 0x48, (byte) 0xFA }; break ;
            // Script byte 0x49 covers 0x0D02 to 0x0D6F.
            case (char)0x0D02: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA2 }; break ;
            case (char)0x0D03: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA3 }; break ;
            case (char)0x0D05: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA4 }; break ;
            case (char)0x0D06: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA5 }; break ;
            case (char)0x0D07: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA6 }; break ;
            case (char)0x0D08: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA7 }; break ;
            case (char)0x0D09: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA8 }; break ;
            case (char)0x0D0A: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA9 }; break ;
            case (char)0x0D0B: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAA }; break ;
            case (char)0x0D0C: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA6, (byte) 0xE9 }; break ;
            case (char)0x0D0E: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAB }; break ;
            case (char)0x0D0F: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAC }; break ;
            case (char)0x0D10: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAD }; break ;
            case (char)0x0D12: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAF }; break ;
            case (char)0x0D13: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB0 }; break ;
            case (char)0x0D14: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB1 }; break ;
            case (char)0x0D15: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB3 }; break ;
            case (char)0x0D16: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB4 }; break ;
            case (char)0x0D17: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB5 }; break ;
            case (char)0x0D18: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB6 }; break ;
            case (char)0x0D19: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB7 }; break ;
            case (char)0x0D1A: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB8 }; break ;
            case (char)0x0D1B: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xB9 }; break ;
            case (char)0x0D1C: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBA }; break ;
            case (char)0x0D1D: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBB }; break ;
            case (char)0x0D1E: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBC }; break ;
            case (char)0x0D1F: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBD }; break ;
            case (char)0x0D20: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBE }; break ;
            case (char)0x0D21: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xBF }; break ;
            case (char)0x0D22: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC0 }; break ;
            case (char)0x0D23: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC1 }; break ;
            case (char)0x0D24: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC2 }; break ;
            case (char)0x0D25: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC3 }; break ;
            case (char)0x0D26: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC4 }; break ;
            case (char)0x0D27: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC5 }; break ;
            case (char)0x0D28: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC6 }; break ;
            case (char)0x0D2A: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC8 }; break ;
            case (char)0x0D2B: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xC9 }; break ;
            case (char)0x0D2C: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xCA }; break ;
            case (char)0x0D2D: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xCB }; break ;
            case (char)0x0D2E: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xCC }; break ;
            case (char)0x0D2F: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xCD }; break ;
            case (char)0x0D30: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xCF }; break ;
            case (char)0x0D31: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD0 }; break ;
            case (char)0x0D32: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD1 }; break ;
            case (char)0x0D33: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD2 }; break ;
            case (char)0x0D34: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD3 }; break ;
            case (char)0x0D35: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD4 }; break ;
            case (char)0x0D36: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD5 }; break ;
            case (char)0x0D37: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD6 }; break ;
            case (char)0x0D38: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD7 }; break ;
            case (char)0x0D39: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xD8 }; break ;
            case (char)0x0D3E: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDA }; break ;
            case (char)0x0D3F: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDB }; break ;
            case (char)0x0D40: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDC }; break ;
            case (char)0x0D41: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDD }; break ;
            case (char)0x0D42: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDE }; break ;
            case (char)0x0D43: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xDF }; break ;
            case (char)0x0D46: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE0 }; break ;
            case (char)0x0D47: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE1 }; break ;
            case (char)0x0D48: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE2 }; break ;
            case (char)0x0D4A: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE4 }; break ;
            case (char)0x0D4B: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE5 }; break ;
            case (char)0x0D4C: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE6 }; break ;
            case (char)0x0D4D: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xE8 }; break ;
            case (char)0x0D60: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xAA, (byte) 0xE9 }; break ;
            case (char)0x0D61: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xA7, (byte) 0xE9 }; break ;
            case (char)0x0D66: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF1 }; break ;
            case (char)0x0D67: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF2 }; break ;
            case (char)0x0D68: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF3 }; break ;
            case (char)0x0D69: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF4 }; break ;
            case (char)0x0D6A: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF5 }; break ;
            case (char)0x0D6B: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF6 }; break ;
            case (char)0x0D6C: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF7 }; break ;
            case (char)0x0D6D: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF8 }; break ;
            case (char)0x0D6E: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xF9 }; break ;
            // Last listed char. Every value above 0x0D6F reaches the default.
            case (char)0x0D6F: result = new byte[] { (byte) 0xEF, (byte) 0x49, (byte) 0xFA }; break ;

            // Any char without a case becomes the single byte 0x3F. Examples are 0x00A0, 0x0904,
            // 0x0E00 and surrogate units. Since 0x3F is below 0xA0, encode never switches home for
            // it.
            default:
                result = new byte[] { 0x3f, } ;
        }
        // Only three- and four-byte entries can be trimmed, and only when their script byte equals
        // the home byte. One-byte entries and the fallback fail the length test and are returned
        // unchanged.
        if(result.length > 2 && result[0] == (byte) 0xEF && result[1] == getPrefixByte())
        {
            // The trimmed length is 1 for a three-byte entry and 2 for a four-byte entry, which
            // are exactly the lengths encode handles outside its foreign-script branch.
            byte[] trimmed = new byte[result.length - 2];

            // Shifts the payload down by two places. For example, {0xEF, 0x42, 0xDF, 0xE9} with
            // home 0x42 becomes {0xDF, 0xE9}.
            for (int i = 0; i < result.length - 2; i++)
            {
                trimmed[i] = result[i + 2];
            }

            // A new array holding only the payload. Because no script byte is left, encode sends
            // it through the home-script branches.
            return trimmed;
        }

        // Untrimmed result: a single-byte entry, the 0x3F fallback, or a foreign-script entry that
        // still begins with 0xEF and its script byte.
        return result;
    }

// Clears internal encoder state.

    @Override
    public void reset() {
        // Drops any open foreign script without writing bytes. After a reset, a home char writes
        // only its payload, with no switch-back pair, and a foreign char writes its full pair
        // again even if that script was open before.
        lastPrefix = 0;
    }


}
