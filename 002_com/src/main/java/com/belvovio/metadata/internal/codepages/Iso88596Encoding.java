/*
 * Converts between single bytes and Java chars for one fixed code page, using two static lookup
 * maps that are filled once when the class loads. The static initializer writes all 256
 * byte-to-char pairs and then inverts them into a char-to-byte map, so the forward table is the
 * single source for both directions. encode looks a char up in the inverted map. When the char is
 * absent, it falls back to a hand-written switch whose results all lie between 0x20 and 0x7E, with
 * 0x3F as the final default. decode masks the signed byte to 0..255 and reads the forward map.
 * Both methods override protected hooks of SingleByteEncoding2, whose constructor receives the
 * number 28596.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Instances hold no state of their own: every instance reads the same static maps, so the tables
 * are built once when the class is initialized, however many encoders are created.
 */
public class Iso88596Encoding  extends SingleByteEncoding2 {

	/**
	 * Forward table keyed by the unsigned byte value 0..255, with a UTF-16 code unit as the value.
	 * Keys are ints rather than bytes, which is why decode must mask before looking up. The static
	 * block fills every one of the 256 keys, so a lookup with a masked byte always finds an entry
	 * and the result can be unboxed without a null check.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, filled only by the loop at the end of the static block; a pair put
     * directly into this map would not appear in byteToChar. The 256 values in byteToChar are all
     * distinct, so this map also ends up with 256 entries, and encode(decode(b)) returns b for
     * every byte b.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Keys 0x00 through 0xA0 map to the same numeric value, so for these 161 bytes the
        // conversion is the identity. Every substitute byte chosen by the switch in encode falls
        // in this range, so decoding a substituted byte yields the substitute character, not the
        // one that was encoded.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x0004);
        byteToChar.put(0x05, 0x0005);
        byteToChar.put(0x06, 0x0006);
        byteToChar.put(0x07, 0x0007);
        byteToChar.put(0x08, 0x0008);
        byteToChar.put(0x09, 0x0009);
        byteToChar.put(0x0A, 0x000A);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x0014);
        byteToChar.put(0x15, 0x0015);
        byteToChar.put(0x16, 0x0016);
        byteToChar.put(0x17, 0x0017);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x001A);
        byteToChar.put(0x1B, 0x001B);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0020);
        byteToChar.put(0x21, 0x0021);
        byteToChar.put(0x22, 0x0022);
        byteToChar.put(0x23, 0x0023);
        byteToChar.put(0x24, 0x0024);
        byteToChar.put(0x25, 0x0025);
        byteToChar.put(0x26, 0x0026);
        byteToChar.put(0x27, 0x0027);
        byteToChar.put(0x28, 0x0028);
        byteToChar.put(0x29, 0x0029);
        byteToChar.put(0x2A, 0x002A);
        byteToChar.put(0x2B, 0x002B);
        byteToChar.put(0x2C, 0x002C);
        byteToChar.put(0x2D, 0x002D);
        byteToChar.put(0x2E, 0x002E);
        byteToChar.put(0x2F, 0x002F);
        byteToChar.put(0x30, 0x0030);
        byteToChar.put(0x31, 0x0031);
        byteToChar.put(0x32, 0x0032);
        byteToChar.put(0x33, 0x0033);
        byteToChar.put(0x34, 0x0034);
        byteToChar.put(0x35, 0x0035);
        byteToChar.put(0x36, 0x0036);
        byteToChar.put(0x37, 0x0037);
        byteToChar.put(0x38, 0x0038);
        byteToChar.put(0x39, 0x0039);
        byteToChar.put(0x3A, 0x003A);
        byteToChar.put(0x3B, 0x003B);
        byteToChar.put(0x3C, 0x003C);
        byteToChar.put(0x3D, 0x003D);
        byteToChar.put(0x3E, 0x003E);
        byteToChar.put(0x3F, 0x003F);
        byteToChar.put(0x40, 0x0040);
        byteToChar.put(0x41, 0x0041);
        byteToChar.put(0x42, 0x0042);
        byteToChar.put(0x43, 0x0043);
        byteToChar.put(0x44, 0x0044);
        byteToChar.put(0x45, 0x0045);
        byteToChar.put(0x46, 0x0046);
        byteToChar.put(0x47, 0x0047);
        byteToChar.put(0x48, 0x0048);
        byteToChar.put(0x49, 0x0049);
        byteToChar.put(0x4A, 0x004A);
        byteToChar.put(0x4B, 0x004B);
        byteToChar.put(0x4C, 0x004C);
        byteToChar.put(0x4D, 0x004D);
        byteToChar.put(0x4E, 0x004E);
        byteToChar.put(0x4F, 0x004F);
        byteToChar.put(0x50, 0x0050);
        byteToChar.put(0x51, 0x0051);
        byteToChar.put(0x52, 0x0052);
        byteToChar.put(0x53, 0x0053);
        byteToChar.put(0x54, 0x0054);
        byteToChar.put(0x55, 0x0055);
        byteToChar.put(0x56, 0x0056);
        byteToChar.put(0x57, 0x0057);
        byteToChar.put(0x58, 0x0058);
        byteToChar.put(0x59, 0x0059);
        byteToChar.put(0x5A, 0x005A);
        byteToChar.put(0x5B, 0x005B);
        byteToChar.put(0x5C, 0x005C);
        byteToChar.put(0x5D, 0x005D);
        byteToChar.put(0x5E, 0x005E);
        byteToChar.put(0x5F, 0x005F);
        byteToChar.put(0x60, 0x0060);
        byteToChar.put(0x61, 0x0061);
        byteToChar.put(0x62, 0x0062);
        byteToChar.put(0x63, 0x0063);
        byteToChar.put(0x64, 0x0064);
        byteToChar.put(0x65, 0x0065);
        byteToChar.put(0x66, 0x0066);
        byteToChar.put(0x67, 0x0067);
        byteToChar.put(0x68, 0x0068);
        byteToChar.put(0x69, 0x0069);
        byteToChar.put(0x6A, 0x006A);
        byteToChar.put(0x6B, 0x006B);
        byteToChar.put(0x6C, 0x006C);
        byteToChar.put(0x6D, 0x006D);
        byteToChar.put(0x6E, 0x006E);
        byteToChar.put(0x6F, 0x006F);
        byteToChar.put(0x70, 0x0070);
        byteToChar.put(0x71, 0x0071);
        byteToChar.put(0x72, 0x0072);
        byteToChar.put(0x73, 0x0073);
        byteToChar.put(0x74, 0x0074);
        byteToChar.put(0x75, 0x0075);
        byteToChar.put(0x76, 0x0076);
        byteToChar.put(0x77, 0x0077);
        byteToChar.put(0x78, 0x0078);
        byteToChar.put(0x79, 0x0079);
        byteToChar.put(0x7A, 0x007A);
        byteToChar.put(0x7B, 0x007B);
        byteToChar.put(0x7C, 0x007C);
        byteToChar.put(0x7D, 0x007D);
        byteToChar.put(0x7E, 0x007E);
        byteToChar.put(0x7F, 0x007F);
        // The 0x80 to 0x9F stretch is also identity, so chars U+0080 to U+009F encode through the
        // table directly and never reach the fallback switch.
        byteToChar.put(0x80, 0x0080);
        byteToChar.put(0x81, 0x0081);
        byteToChar.put(0x82, 0x0082);
        byteToChar.put(0x83, 0x0083);
        byteToChar.put(0x84, 0x0084);
        byteToChar.put(0x85, 0x0085);
        byteToChar.put(0x86, 0x0086);
        byteToChar.put(0x87, 0x0087);
        byteToChar.put(0x88, 0x0088);
        byteToChar.put(0x89, 0x0089);
        byteToChar.put(0x8A, 0x008A);
        byteToChar.put(0x8B, 0x008B);
        byteToChar.put(0x8C, 0x008C);
        byteToChar.put(0x8D, 0x008D);
        byteToChar.put(0x8E, 0x008E);
        byteToChar.put(0x8F, 0x008F);
        byteToChar.put(0x90, 0x0090);
        byteToChar.put(0x91, 0x0091);
        byteToChar.put(0x92, 0x0092);
        byteToChar.put(0x93, 0x0093);
        byteToChar.put(0x94, 0x0094);
        byteToChar.put(0x95, 0x0095);
        byteToChar.put(0x96, 0x0096);
        byteToChar.put(0x97, 0x0097);
        byteToChar.put(0x98, 0x0098);
        byteToChar.put(0x99, 0x0099);
        byteToChar.put(0x9A, 0x009A);
        byteToChar.put(0x9B, 0x009B);
        byteToChar.put(0x9C, 0x009C);
        byteToChar.put(0x9D, 0x009D);
        byteToChar.put(0x9E, 0x009E);
        byteToChar.put(0x9F, 0x009F);
        byteToChar.put(0xA0, 0x00A0);
        // From 0xA1 on, the table is no longer the identity. Apart from 0xA4 and 0xAD, which keep
        // their own value, each key here maps to a code unit of 0x060C or higher. As a result,
        // chars such as U+00A1 or U+00A5 are not keys of charToByte and are handled by the switch
        // in encode.
        byteToChar.put(0xA1, 0xF7C8);
        byteToChar.put(0xA2, 0xF7C9);
        byteToChar.put(0xA3, 0xF7CA);
        byteToChar.put(0xA4, 0x00A4);
        byteToChar.put(0xA5, 0xF7CB);
        byteToChar.put(0xA6, 0xF7CC);
        byteToChar.put(0xA7, 0xF7CD);
        byteToChar.put(0xA8, 0xF7CE);
        byteToChar.put(0xA9, 0xF7CF);
        byteToChar.put(0xAA, 0xF7D0);
        byteToChar.put(0xAB, 0xF7D1);
        byteToChar.put(0xAC, 0x060C);
        byteToChar.put(0xAD, 0x00AD);
        byteToChar.put(0xAE, 0xF7D2);
        byteToChar.put(0xAF, 0xF7D3);
        byteToChar.put(0xB0, 0xF7D4);
        byteToChar.put(0xB1, 0xF7D5);
        byteToChar.put(0xB2, 0xF7D6);
        byteToChar.put(0xB3, 0xF7D7);
        byteToChar.put(0xB4, 0xF7D8);
        byteToChar.put(0xB5, 0xF7D9);
        byteToChar.put(0xB6, 0xF7DA);
        byteToChar.put(0xB7, 0xF7DB);
        byteToChar.put(0xB8, 0xF7DC);
        byteToChar.put(0xB9, 0xF7DD);
        byteToChar.put(0xBA, 0xF7DE);
        byteToChar.put(0xBB, 0x061B);
        byteToChar.put(0xBC, 0xF7DF);
        byteToChar.put(0xBD, 0xF7E0);
        byteToChar.put(0xBE, 0xF7E1);
        byteToChar.put(0xBF, 0x061F);
        byteToChar.put(0xC0, 0xF7E2);
        // Keys 0xC1 through 0xDA form one contiguous run where value = key + 0x560. For example,
        // 0xC8 + 0x560 = 0x628, so decode of byte 0xC8 gives U+0628 and encode of U+0628 gives
        // 0xC8.
        byteToChar.put(0xC1, 0x0621);
        byteToChar.put(0xC2, 0x0622);
        byteToChar.put(0xC3, 0x0623);
        byteToChar.put(0xC4, 0x0624);
        byteToChar.put(0xC5, 0x0625);
        byteToChar.put(0xC6, 0x0626);
        byteToChar.put(0xC7, 0x0627);
        byteToChar.put(0xC8, 0x0628);
        byteToChar.put(0xC9, 0x0629);
        byteToChar.put(0xCA, 0x062A);
        byteToChar.put(0xCB, 0x062B);
        byteToChar.put(0xCC, 0x062C);
        byteToChar.put(0xCD, 0x062D);
        byteToChar.put(0xCE, 0x062E);
        byteToChar.put(0xCF, 0x062F);
        byteToChar.put(0xD0, 0x0630);
        byteToChar.put(0xD1, 0x0631);
        byteToChar.put(0xD2, 0x0632);
        byteToChar.put(0xD3, 0x0633);
        byteToChar.put(0xD4, 0x0634);
        byteToChar.put(0xD5, 0x0635);
        byteToChar.put(0xD6, 0x0636);
        byteToChar.put(0xD7, 0x0637);
        byteToChar.put(0xD8, 0x0638);
        byteToChar.put(0xD9, 0x0639);
        byteToChar.put(0xDA, 0x063A);
        byteToChar.put(0xDB, 0xF7E3);
        byteToChar.put(0xDC, 0xF7E4);
        byteToChar.put(0xDD, 0xF7E5);
        byteToChar.put(0xDE, 0xF7E6);
        byteToChar.put(0xDF, 0xF7E7);
        // Same +0x560 offset as the run above, now for keys 0xE0 through 0xF2: 0xE0 gives 0x640
        // and 0xF2 gives 0x652. The keys 0xDB to 0xDF between the two runs take values from the
        // 0xF7xx sequence instead.
        byteToChar.put(0xE0, 0x0640);
        byteToChar.put(0xE1, 0x0641);
        byteToChar.put(0xE2, 0x0642);
        byteToChar.put(0xE3, 0x0643);
        byteToChar.put(0xE4, 0x0644);
        byteToChar.put(0xE5, 0x0645);
        byteToChar.put(0xE6, 0x0646);
        byteToChar.put(0xE7, 0x0647);
        byteToChar.put(0xE8, 0x0648);
        byteToChar.put(0xE9, 0x0649);
        byteToChar.put(0xEA, 0x064A);
        byteToChar.put(0xEB, 0x064B);
        byteToChar.put(0xEC, 0x064C);
        byteToChar.put(0xED, 0x064D);
        byteToChar.put(0xEE, 0x064E);
        byteToChar.put(0xEF, 0x064F);
        byteToChar.put(0xF0, 0x0650);
        byteToChar.put(0xF1, 0x0651);
        byteToChar.put(0xF2, 0x0652);
        // Keys 0xF3 through 0xFF finish a sequence of values that starts at 0xF7C8 for key 0xA1.
        // Each time the table uses a value from this sequence, it rises by one, ending at 0xF7F4,
        // so no value repeats. That uniqueness keeps the inversion below one-to-one.
        byteToChar.put(0xF3, 0xF7E8);
        byteToChar.put(0xF4, 0xF7E9);
        byteToChar.put(0xF5, 0xF7EA);
        byteToChar.put(0xF6, 0xF7EB);
        byteToChar.put(0xF7, 0xF7EC);
        byteToChar.put(0xF8, 0xF7ED);
        byteToChar.put(0xF9, 0xF7EE);
        byteToChar.put(0xFA, 0xF7EF);
        byteToChar.put(0xFB, 0xF7F0);
        byteToChar.put(0xFC, 0xF7F1);
        byteToChar.put(0xFD, 0xF7F2);
        byteToChar.put(0xFE, 0xF7F3);
        byteToChar.put(0xFF, 0xF7F4);

        // Must run after every put above, because it copies only what byteToChar holds at this
        // moment; a pair added after this loop would decode but never encode. If two keys ever
        // shared a value, which key survived here would depend on HashMap iteration order, so
        // values must stay unique.
        for ( Map.Entry<Integer, Integer> entry : byteToChar.entrySet() )
            charToByte.put( entry.getValue(), entry.getKey() );
    }

    /**
     * Takes no arguments and passes the fixed number 28596 to the superclass constructor. All
     * conversion data is static, so creating an instance does no table work.
     */
    public Iso88596Encoding()
    {
        super(28596);
    }

    /**
     * Maps one char to one byte and never fails. A table hit returns the exact byte, a char listed
     * in the switch returns its substitute byte, and any other char returns 0x3F. Surrogate chars
     * are neither table keys nor switch cases, so each one also gives 0x3F.
     */
    @Override
    protected byte encode( char ch ) {
        // containsKey is checked before get, so the unboxing on the next line never sees null. The
        // cast widens the char without sign extension, so U+0628 becomes key 1576, giving Integer
        // 0xC8. Its byteValue is -56, which has the same bit pattern as 0xC8.
        if ( charToByte.containsKey( (int)ch ) )
            return charToByte.get( (int)ch ).byteValue();

        // Best-fit fallback for characters outside the code page; anything else becomes '?'
        switch ( ch )
        {
            // A case here only matters for a char missing from charToByte, because the table
            // lookup is tried first. Example: above U+00A0, only U+00A4 and U+00AD are table keys,
            // so U+00A1 falls through to this switch and returns 0x21.
            case (char)(0x00A1): return 0x21;
            case (char)(0x00A2): return 0x63;
            case (char)(0x00A5): return 0x59;
            case (char)(0x00A6): return 0x7C;
            case (char)(0x00A9): return 0x43;
            case (char)(0x00AA): return 0x61;
            case (char)(0x00AB): return 0x3C;
            case (char)(0x00AE): return 0x52;
            case (char)(0x00B2): return 0x32;
            case (char)(0x00B3): return 0x33;
            case (char)(0x00B7): return 0x2E;
            case (char)(0x00B8): return 0x2C;
            case (char)(0x00B9): return 0x31;
            case (char)(0x00BA): return 0x6F;
            case (char)(0x00BB): return 0x3E;
            // Many cases share one target, so this path cannot be reversed: U+00C0 through U+00C6
            // all give 0x41, and decode(0x41) returns U+0041 whichever of them was encoded.
            case (char)(0x00C0): return 0x41;
            case (char)(0x00C1): return 0x41;
            case (char)(0x00C2): return 0x41;
            case (char)(0x00C3): return 0x41;
            case (char)(0x00C4): return 0x41;
            case (char)(0x00C5): return 0x41;
            case (char)(0x00C6): return 0x41;
            case (char)(0x00C7): return 0x43;
            case (char)(0x00C8): return 0x45;
            case (char)(0x00C9): return 0x45;
            case (char)(0x00CA): return 0x45;
            case (char)(0x00CB): return 0x45;
            case (char)(0x00CC): return 0x49;
            case (char)(0x00CD): return 0x49;
            case (char)(0x00CE): return 0x49;
            case (char)(0x00CF): return 0x49;
            case (char)(0x00D0): return 0x44;
            case (char)(0x00D1): return 0x4E;
            case (char)(0x00D2): return 0x4F;
            case (char)(0x00D3): return 0x4F;
            case (char)(0x00D4): return 0x4F;
            case (char)(0x00D5): return 0x4F;
            case (char)(0x00D6): return 0x4F;
            case (char)(0x00D8): return 0x4F;
            case (char)(0x00D9): return 0x55;
            case (char)(0x00DA): return 0x55;
            case (char)(0x00DB): return 0x55;
            case (char)(0x00DC): return 0x55;
            case (char)(0x00DD): return 0x59;
            case (char)(0x00E0): return 0x61;
            case (char)(0x00E1): return 0x61;
            case (char)(0x00E2): return 0x61;
            case (char)(0x00E3): return 0x61;
            case (char)(0x00E4): return 0x61;
            case (char)(0x00E5): return 0x61;
            case (char)(0x00E6): return 0x61;
            case (char)(0x00E7): return 0x63;
            case (char)(0x00E8): return 0x65;
            case (char)(0x00E9): return 0x65;
            case (char)(0x00EA): return 0x65;
            case (char)(0x00EB): return 0x65;
            case (char)(0x00EC): return 0x69;
            case (char)(0x00ED): return 0x69;
            case (char)(0x00EE): return 0x69;
            case (char)(0x00EF): return 0x69;
            case (char)(0x00F1): return 0x6E;
            case (char)(0x00F2): return 0x6F;
            case (char)(0x00F3): return 0x6F;
            case (char)(0x00F4): return 0x6F;
            case (char)(0x00F5): return 0x6F;
            case (char)(0x00F6): return 0x6F;
            case (char)(0x00F8): return 0x6F;
            case (char)(0x00F9): return 0x75;
            case (char)(0x00FA): return 0x75;
            case (char)(0x00FB): return 0x75;
            case (char)(0x00FC): return 0x75;
            case (char)(0x00FD): return 0x79;
            case (char)(0x00FF): return 0x79;
            // Pairs such as U+0100/U+0101 alternate between the targets 0x41 and 0x61. Code points
            // skipped in the numbering, e.g. U+0132 and U+0133, have no case and end at the
            // default 0x3F.
            case (char)(0x0100): return 0x41;
            case (char)(0x0101): return 0x61;
            case (char)(0x0102): return 0x41;
            case (char)(0x0103): return 0x61;
            case (char)(0x0104): return 0x41;
            case (char)(0x0105): return 0x61;
            case (char)(0x0106): return 0x43;
            case (char)(0x0107): return 0x63;
            case (char)(0x0108): return 0x43;
            case (char)(0x0109): return 0x63;
            case (char)(0x010A): return 0x43;
            case (char)(0x010B): return 0x63;
            case (char)(0x010C): return 0x43;
            case (char)(0x010D): return 0x63;
            case (char)(0x010E): return 0x44;
            case (char)(0x010F): return 0x64;
            case (char)(0x0110): return 0x44;
            case (char)(0x0111): return 0x64;
            case (char)(0x0112): return 0x45;
            case (char)(0x0113): return 0x65;
            case (char)(0x0114): return 0x45;
            case (char)(0x0115): return 0x65;
            case (char)(0x0116): return 0x45;
            case (char)(0x0117): return 0x65;
            case (char)(0x0118): return 0x45;
            case (char)(0x0119): return 0x65;
            case (char)(0x011A): return 0x45;
            case (char)(0x011B): return 0x65;
            case (char)(0x011C): return 0x47;
            case (char)(0x011D): return 0x67;
            case (char)(0x011E): return 0x47;
            case (char)(0x011F): return 0x67;
            case (char)(0x0120): return 0x47;
            case (char)(0x0121): return 0x67;
            case (char)(0x0122): return 0x47;
            case (char)(0x0123): return 0x67;
            case (char)(0x0124): return 0x48;
            case (char)(0x0125): return 0x68;
            case (char)(0x0126): return 0x48;
            case (char)(0x0127): return 0x68;
            case (char)(0x0128): return 0x49;
            case (char)(0x0129): return 0x69;
            case (char)(0x012A): return 0x49;
            case (char)(0x012B): return 0x69;
            case (char)(0x012C): return 0x49;
            case (char)(0x012D): return 0x69;
            case (char)(0x012E): return 0x49;
            case (char)(0x012F): return 0x69;
            case (char)(0x0130): return 0x49;
            case (char)(0x0131): return 0x69;
            case (char)(0x0134): return 0x4A;
            case (char)(0x0135): return 0x6A;
            case (char)(0x0136): return 0x4B;
            case (char)(0x0137): return 0x6B;
            case (char)(0x0139): return 0x4C;
            case (char)(0x013A): return 0x6C;
            case (char)(0x013B): return 0x4C;
            case (char)(0x013C): return 0x6C;
            case (char)(0x013D): return 0x4C;
            case (char)(0x013E): return 0x6C;
            case (char)(0x0141): return 0x4C;
            case (char)(0x0142): return 0x6C;
            case (char)(0x0143): return 0x4E;
            case (char)(0x0144): return 0x6E;
            case (char)(0x0145): return 0x4E;
            case (char)(0x0146): return 0x6E;
            case (char)(0x0147): return 0x4E;
            case (char)(0x0148): return 0x6E;
            case (char)(0x014C): return 0x4F;
            case (char)(0x014D): return 0x6F;
            case (char)(0x014E): return 0x4F;
            case (char)(0x014F): return 0x6F;
            case (char)(0x0150): return 0x4F;
            case (char)(0x0151): return 0x6F;
            case (char)(0x0152): return 0x4F;
            case (char)(0x0153): return 0x6F;
            case (char)(0x0154): return 0x52;
            case (char)(0x0155): return 0x72;
            case (char)(0x0156): return 0x52;
            case (char)(0x0157): return 0x72;
            case (char)(0x0158): return 0x52;
            case (char)(0x0159): return 0x72;
            case (char)(0x015A): return 0x53;
            case (char)(0x015B): return 0x73;
            case (char)(0x015C): return 0x53;
            case (char)(0x015D): return 0x73;
            case (char)(0x015E): return 0x53;
            case (char)(0x015F): return 0x73;
            case (char)(0x0160): return 0x53;
            case (char)(0x0161): return 0x73;
            case (char)(0x0162): return 0x54;
            case (char)(0x0163): return 0x74;
            case (char)(0x0164): return 0x54;
            case (char)(0x0165): return 0x74;
            case (char)(0x0166): return 0x54;
            case (char)(0x0167): return 0x74;
            case (char)(0x0168): return 0x55;
            case (char)(0x0169): return 0x75;
            case (char)(0x016A): return 0x55;
            case (char)(0x016B): return 0x75;
            case (char)(0x016C): return 0x55;
            case (char)(0x016D): return 0x75;
            case (char)(0x016E): return 0x55;
            case (char)(0x016F): return 0x75;
            case (char)(0x0170): return 0x55;
            case (char)(0x0171): return 0x75;
            case (char)(0x0172): return 0x55;
            case (char)(0x0173): return 0x75;
            case (char)(0x0174): return 0x57;
            case (char)(0x0175): return 0x77;
            case (char)(0x0176): return 0x59;
            case (char)(0x0177): return 0x79;
            case (char)(0x0178): return 0x59;
            case (char)(0x0179): return 0x5A;
            case (char)(0x017A): return 0x7A;
            case (char)(0x017B): return 0x5A;
            case (char)(0x017C): return 0x7A;
            case (char)(0x017D): return 0x5A;
            case (char)(0x017E): return 0x7A;
            case (char)(0x0180): return 0x62;
            case (char)(0x0189): return 0x44;
            case (char)(0x0191): return 0x46;
            case (char)(0x0192): return 0x66;
            case (char)(0x0197): return 0x49;
            case (char)(0x019A): return 0x6C;
            case (char)(0x019F): return 0x4F;
            case (char)(0x01A0): return 0x4F;
            case (char)(0x01A1): return 0x6F;
            case (char)(0x01AB): return 0x74;
            case (char)(0x01AE): return 0x54;
            case (char)(0x01AF): return 0x55;
            case (char)(0x01B0): return 0x75;
            case (char)(0x01B6): return 0x7A;
            case (char)(0x01CD): return 0x41;
            case (char)(0x01CE): return 0x61;
            case (char)(0x01CF): return 0x49;
            case (char)(0x01D0): return 0x69;
            case (char)(0x01D1): return 0x4F;
            case (char)(0x01D2): return 0x6F;
            case (char)(0x01D3): return 0x55;
            case (char)(0x01D4): return 0x75;
            case (char)(0x01D5): return 0x55;
            case (char)(0x01D6): return 0x75;
            case (char)(0x01D7): return 0x55;
            case (char)(0x01D8): return 0x75;
            case (char)(0x01D9): return 0x55;
            case (char)(0x01DA): return 0x75;
            case (char)(0x01DB): return 0x55;
            case (char)(0x01DC): return 0x75;
            case (char)(0x01DE): return 0x41;
            case (char)(0x01DF): return 0x61;
            case (char)(0x01E4): return 0x47;
            case (char)(0x01E5): return 0x67;
            case (char)(0x01E6): return 0x47;
            case (char)(0x01E7): return 0x67;
            case (char)(0x01E8): return 0x4B;
            case (char)(0x01E9): return 0x6B;
            case (char)(0x01EA): return 0x4F;
            case (char)(0x01EB): return 0x6F;
            case (char)(0x01EC): return 0x4F;
            case (char)(0x01ED): return 0x6F;
            case (char)(0x01F0): return 0x6A;
            case (char)(0x0261): return 0x67;
            case (char)(0x02B9): return 0x27;
            case (char)(0x02BA): return 0x22;
            case (char)(0x02BC): return 0x27;
            case (char)(0x02C4): return 0x5E;
            case (char)(0x02C6): return 0x5E;
            case (char)(0x02C8): return 0x27;
            case (char)(0x02CB): return 0x60;
            case (char)(0x02CD): return 0x5F;
            case (char)(0x02DC): return 0x7E;
            case (char)(0x0300): return 0x60;
            case (char)(0x0302): return 0x5E;
            case (char)(0x0303): return 0x7E;
            case (char)(0x030E): return 0x22;
            case (char)(0x0331): return 0x5F;
            case (char)(0x0332): return 0x5F;
            // The seven code points U+2000 through U+2006 all collapse to 0x20. U+2007 to U+200F
            // have no case, so they become 0x3F rather than a space.
            case (char)(0x2000): return 0x20;
            case (char)(0x2001): return 0x20;
            case (char)(0x2002): return 0x20;
            case (char)(0x2003): return 0x20;
            case (char)(0x2004): return 0x20;
            case (char)(0x2005): return 0x20;
            case (char)(0x2006): return 0x20;
            case (char)(0x2010): return 0x2D;
            case (char)(0x2011): return 0x2D;
            case (char)(0x2013): return 0x2D;
            case (char)(0x2014): return 0x2D;
            case (char)(0x2018): return 0x27;
            case (char)(0x2019): return 0x27;
            case (char)(0x201A): return 0x2C;
            case (char)(0x201C): return 0x22;
            case (char)(0x201D): return 0x22;
            case (char)(0x201E): return 0x22;
            case (char)(0x2022): return 0x2E;
            case (char)(0x2026): return 0x2E;
            case (char)(0x2032): return 0x27;
            case (char)(0x2035): return 0x60;
            case (char)(0x2039): return 0x3C;
            case (char)(0x203A): return 0x3E;
            case (char)(0x2122): return 0x54;
            // From U+FF01 to U+FF5E, each result equals ch - 0xFEE0; for example, 0xFF21 - 0xFEE0
            // = 0x41. U+FF1F has no case, but the default 0x3F matches the same formula (0xFF1F -
            // 0xFEE0 = 0x3F), so the whole run stays consistent.
            case (char)(0xFF01): return 0x21;
            case (char)(0xFF02): return 0x22;
            case (char)(0xFF03): return 0x23;
            case (char)(0xFF04): return 0x24;
            case (char)(0xFF05): return 0x25;
            case (char)(0xFF06): return 0x26;
            case (char)(0xFF07): return 0x27;
            case (char)(0xFF08): return 0x28;
            case (char)(0xFF09): return 0x29;
            case (char)(0xFF0A): return 0x2A;
            case (char)(0xFF0B): return 0x2B;
            case (char)(0xFF0C): return 0x2C;
            case (char)(0xFF0D): return 0x2D;
            case (char)(0xFF0E): return 0x2E;
            case (char)(0xFF0F): return 0x2F;
            case (char)(0xFF10): return 0x30;
            case (char)(0xFF11): return 0x31;
            case (char)(0xFF12): return 0x32;
            case (char)(0xFF13): return 0x33;
            case (char)(0xFF14): return 0x34;
            case (char)(0xFF15): return 0x35;
            case (char)(0xFF16): return 0x36;
            case (char)(0xFF17): return 0x37;
            case (char)(0xFF18): return 0x38;
            case (char)(0xFF19): return 0x39;
            case (char)(0xFF1A): return 0x3A;
            case (char)(0xFF1B): return 0x3B;
            case (char)(0xFF1C): return 0x3C;
            case (char)(0xFF1D): return 0x3D;
            case (char)(0xFF1E): return 0x3E;
            case (char)(0xFF20): return 0x40;
            case (char)(0xFF21): return 0x41;
            case (char)(0xFF22): return 0x42;
            case (char)(0xFF23): return 0x43;
            case (char)(0xFF24): return 0x44;
            case (char)(0xFF25): return 0x45;
            case (char)(0xFF26): return 0x46;
            case (char)(0xFF27): return 0x47;
            case (char)(0xFF28): return 0x48;
            case (char)(0xFF29): return 0x49;
            case (char)(0xFF2A): return 0x4A;
            case (char)(0xFF2B): return 0x4B;
            case (char)(0xFF2C): return 0x4C;
            case (char)(0xFF2D): return 0x4D;
            case (char)(0xFF2E): return 0x4E;
            case (char)(0xFF2F): return 0x4F;
            case (char)(0xFF30): return 0x50;
            case (char)(0xFF31): return 0x51;
            case (char)(0xFF32): return 0x52;
            case (char)(0xFF33): return 0x53;
            case (char)(0xFF34): return 0x54;
            case (char)(0xFF35): return 0x55;
            case (char)(0xFF36): return 0x56;
            case (char)(0xFF37): return 0x57;
            case (char)(0xFF38): return 0x58;
            case (char)(0xFF39): return 0x59;
            case (char)(0xFF3A): return 0x5A;
            case (char)(0xFF3B): return 0x5B;
            case (char)(0xFF3C): return 0x5C;
            case (char)(0xFF3D): return 0x5D;
            case (char)(0xFF3E): return 0x5E;
            case (char)(0xFF3F): return 0x5F;
            case (char)(0xFF40): return 0x60;
            case (char)(0xFF41): return 0x61;
            case (char)(0xFF42): return 0x62;
            case (char)(0xFF43): return 0x63;
            case (char)(0xFF44): return 0x64;
            case (char)(0xFF45): return 0x65;
            case (char)(0xFF46): return 0x66;
            case (char)(0xFF47): return 0x67;
            case (char)(0xFF48): return 0x68;
            case (char)(0xFF49): return 0x69;
            case (char)(0xFF4A): return 0x6A;
            case (char)(0xFF4B): return 0x6B;
            case (char)(0xFF4C): return 0x6C;
            case (char)(0xFF4D): return 0x6D;
            case (char)(0xFF4E): return 0x6E;
            case (char)(0xFF4F): return 0x6F;
            case (char)(0xFF50): return 0x70;
            case (char)(0xFF51): return 0x71;
            case (char)(0xFF52): return 0x72;
            case (char)(0xFF53): return 0x73;
            case (char)(0xFF54): return 0x74;
            case (char)(0xFF55): return 0x75;
            case (char)(0xFF56): return 0x76;
            case (char)(0xFF57): return 0x77;
            case (char)(0xFF58): return 0x78;
            case (char)(0xFF59): return 0x79;
            case (char)(0xFF5A): return 0x7A;
            case (char)(0xFF5B): return 0x7B;
            case (char)(0xFF5C): return 0x7C;
            case (char)(0xFF5D): return 0x7D;
            case (char)(0xFF5E): return 0x7E;
            // Chars with neither a table entry nor a case, such as U+00B0 or U+20AC, return 0x3F.
            // Since 0x3F is in the identity range, decode turns it back into U+003F, so a
            // substituted char cannot be told apart from a real U+003F in the output.
            default: return 0x3F;
        }
    }

    /**
     * Decodes one byte by table lookup alone, with no fallback path. With byteToChar as filled by
     * the static block, all 256 masked values are keys, so every input byte has a result.
     */
    @Override
    protected char decode( byte value )
    {
        // Java bytes are signed, so byte 0xC8 arrives as -56. Without the & 0xFF it would widen to
        // the int -56, match no key, and get would return null, failing on intValue(). With the
        // mask, -56 becomes 200 (0xC8), which is found in the table and gives U+0628.
        return (char)byteToChar.get( value & 0xFF ).intValue();
    }
}
