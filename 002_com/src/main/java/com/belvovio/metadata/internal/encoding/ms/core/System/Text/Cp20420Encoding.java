package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * IBM EBCDIC (Arabic)
 */
public class Cp20420Encoding extends SingleByteEncoding2 {

    /**
     * Byte value (0x00 to 0xFF) to UTF-16 code unit for this single-byte table. It is filled once
     * in the static block below, and every instance reads the same map. It holds exactly 256 keys,
     * one per byte, which decodeByte relies on.
     */
    static HashMap<Integer, Integer> byteToChar;
    /**
     * Reverse of byteToChar. It is derived from byteToChar, so it can only be built after every
     * byteToChar entry has been put.
     */
    static HashMap<Integer, Integer> charToByte;

    static {
        byteToChar = new HashMap<>();
        charToByte = new HashMap<>();

        // Every byte from 0x00 to 0xFF needs an entry here. If one were removed, decodeByte would
        // unbox a null for that byte and throw NullPointerException. Bytes 0x53, 0x54, 0x6F, 0xB6,
        // 0xB7, 0xCC, 0xCE, 0xEC and 0xFA all decode to '?' (0x003F).
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009C);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007F);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008D);
        byteToChar.put(0x0A, 0x008E);
        byteToChar.put(0x0B, 0x000B);
        byteToChar.put(0x0C, 0x000C);
        byteToChar.put(0x0D, 0x000D);
        byteToChar.put(0x0E, 0x000E);
        byteToChar.put(0x0F, 0x000F);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009D);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008F);
        byteToChar.put(0x1C, 0x001C);
        byteToChar.put(0x1D, 0x001D);
        byteToChar.put(0x1E, 0x001E);
        byteToChar.put(0x1F, 0x001F);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000A);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001B);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008A);
        byteToChar.put(0x2B, 0x008B);
        byteToChar.put(0x2C, 0x008C);
        byteToChar.put(0x2D, 0x0005);
        byteToChar.put(0x2E, 0x0006);
        byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3A, 0x009A);
        byteToChar.put(0x3B, 0x009B);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009E);
        byteToChar.put(0x3F, 0x001A);
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x00A0);
        byteToChar.put(0x42, 0xFE7C);
        byteToChar.put(0x43, 0xFE7D);
        byteToChar.put(0x44, 0x0640);
        byteToChar.put(0x45, 0xF8FC);
        byteToChar.put(0x46, 0xFE80);
        byteToChar.put(0x47, 0xFE81);
        byteToChar.put(0x48, 0xFE82);
        byteToChar.put(0x49, 0xFE83);
        byteToChar.put(0x4A, 0x00A2);
        byteToChar.put(0x4B, 0x002E);
        byteToChar.put(0x4C, 0x003C);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002B);
        byteToChar.put(0x4F, 0x007C);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0xFE84);
        byteToChar.put(0x52, 0xFE85);
        byteToChar.put(0x53, 0x003F);
        byteToChar.put(0x54, 0x003F);
        byteToChar.put(0x55, 0xFE8B);
        byteToChar.put(0x56, 0xFE8D);
        byteToChar.put(0x57, 0xFE8E);
        byteToChar.put(0x58, 0xFE8F);
        byteToChar.put(0x59, 0xFE91);
        byteToChar.put(0x5A, 0x0021);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002A);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003B);
        byteToChar.put(0x5F, 0x00AC);
        byteToChar.put(0x60, 0x002D);
        byteToChar.put(0x61, 0x002F);
        byteToChar.put(0x62, 0xFE93);
        byteToChar.put(0x63, 0xFE95);
        byteToChar.put(0x64, 0xFE97);
        byteToChar.put(0x65, 0xFE99);
        byteToChar.put(0x66, 0xFE9B);
        byteToChar.put(0x67, 0xFE9D);
        byteToChar.put(0x68, 0xFE9F);
        byteToChar.put(0x69, 0xFEA1);
        byteToChar.put(0x6A, 0x00A6);
        byteToChar.put(0x6B, 0x002C);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005F);
        byteToChar.put(0x6E, 0x003E);
        byteToChar.put(0x6F, 0x003F);
        byteToChar.put(0x70, 0xFEA3);
        byteToChar.put(0x71, 0xFEA5);
        byteToChar.put(0x72, 0xFEA7);
        byteToChar.put(0x73, 0xFEA9);
        byteToChar.put(0x74, 0xFEAB);
        byteToChar.put(0x75, 0xFEAD);
        byteToChar.put(0x76, 0xFEAF);
        byteToChar.put(0x77, 0xF8F6);
        byteToChar.put(0x78, 0xFEB3);
        byteToChar.put(0x79, 0x060C);
        byteToChar.put(0x7A, 0x003A);
        byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x0040);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003D);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0xF8F5);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0xFEB7);
        byteToChar.put(0x8B, 0xF8F4);
        byteToChar.put(0x8C, 0xFEBB);
        byteToChar.put(0x8D, 0xF8F7);
        byteToChar.put(0x8E, 0xFEBF);
        byteToChar.put(0x8F, 0xFEC3);
        byteToChar.put(0x90, 0xFEC7);
        byteToChar.put(0x91, 0x006A);
        byteToChar.put(0x92, 0x006B);
        byteToChar.put(0x93, 0x006C);
        byteToChar.put(0x94, 0x006D);
        byteToChar.put(0x95, 0x006E);
        byteToChar.put(0x96, 0x006F);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0xFEC9);
        byteToChar.put(0x9B, 0xFECA);
        byteToChar.put(0x9C, 0xFECB);
        byteToChar.put(0x9D, 0xFECC);
        byteToChar.put(0x9E, 0xFECD);
        byteToChar.put(0x9F, 0xFECE);
        byteToChar.put(0xA0, 0xFECF);
        byteToChar.put(0xA1, 0x00F7);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007A);
        byteToChar.put(0xAA, 0xFED0);
        byteToChar.put(0xAB, 0xFED1);
        byteToChar.put(0xAC, 0xFED3);
        byteToChar.put(0xAD, 0xFED5);
        byteToChar.put(0xAE, 0xFED7);
        byteToChar.put(0xAF, 0xFED9);
        byteToChar.put(0xB0, 0xFEDB);
        byteToChar.put(0xB1, 0xFEDD);
        byteToChar.put(0xB2, 0xFEF5);
        byteToChar.put(0xB3, 0xFEF6);
        byteToChar.put(0xB4, 0xFEF7);
        byteToChar.put(0xB5, 0xFEF8);
        byteToChar.put(0xB6, 0x003F);
        byteToChar.put(0xB7, 0x003F);
        byteToChar.put(0xB8, 0xFEFB);
        byteToChar.put(0xB9, 0xFEFC);
        byteToChar.put(0xBA, 0xFEDF);
        byteToChar.put(0xBB, 0xFEE1);
        byteToChar.put(0xBC, 0xFEE3);
        byteToChar.put(0xBD, 0xFEE5);
        byteToChar.put(0xBE, 0xFEE7);
        byteToChar.put(0xBF, 0xFEE9);
        byteToChar.put(0xC0, 0x061B);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00AD);
        byteToChar.put(0xCB, 0xFEEB);
        byteToChar.put(0xCC, 0x003F);
        byteToChar.put(0xCD, 0xFEEC);
        byteToChar.put(0xCE, 0x003F);
        byteToChar.put(0xCF, 0xFEED);
        byteToChar.put(0xD0, 0x061F);
        byteToChar.put(0xD1, 0x004A);
        byteToChar.put(0xD2, 0x004B);
        byteToChar.put(0xD3, 0x004C);
        byteToChar.put(0xD4, 0x004D);
        byteToChar.put(0xD5, 0x004E);
        byteToChar.put(0xD6, 0x004F);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0xFEEF);
        byteToChar.put(0xDB, 0xFEF0);
        byteToChar.put(0xDC, 0xFEF1);
        byteToChar.put(0xDD, 0xFEF2);
        byteToChar.put(0xDE, 0xFEF3);
        byteToChar.put(0xDF, 0x0660);
        byteToChar.put(0xE0, 0x00D7);
        byteToChar.put(0xE1, 0x2007);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005A);
        byteToChar.put(0xEA, 0x0661);
        byteToChar.put(0xEB, 0x0662);
        byteToChar.put(0xEC, 0x003F);
        byteToChar.put(0xED, 0x0663);
        byteToChar.put(0xEE, 0x0664);
        byteToChar.put(0xEF, 0x0665);
        byteToChar.put(0xF0, 0x0030);
        byteToChar.put(0xF1, 0x0031);
        byteToChar.put(0xF2, 0x0032);
        byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034);
        byteToChar.put(0xF5, 0x0035);
        byteToChar.put(0xF6, 0x0036);
        byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038);
        byteToChar.put(0xF9, 0x0039);
        byteToChar.put(0xFA, 0x003F);
        byteToChar.put(0xFB, 0x0666);
        byteToChar.put(0xFC, 0x0667);
        byteToChar.put(0xFD, 0x0668);
        byteToChar.put(0xFE, 0x0669);
        byteToChar.put(0xFF, 0x009F);

        // Build charToByte hashtable
        for (Map.Entry<Integer, Integer> entry :
                byteToChar.entrySet()) {

            // '?' is a value that many bytes share, and HashMap iteration order is unspecified.
            // Without this branch, the byte stored for '?' would be whichever of those bytes
            // happened to come last. Pinning it to 0x6F makes '?' encode the same way on every
            // run. This branch runs once per '?' entry, but it always puts the same pair.
            if (entry.getValue() != (int) '?') {
                // Each remaining char maps back to the byte it came from, e.g. U+0640 back to
                // 0x44.
                charToByte.put(entry.getValue(), entry.getKey());
            } else {
                // 0x6F is also what encodeChar returns for any character it cannot map. So both
                // '?' and unmappable text decode back as '?'.
                charToByte.put((int) '?', 0x6f);
            }
        }
    }

    public Cp20420Encoding() {
        super(20420);
    }

    /**
     * Encodes one UTF-16 code unit as one byte. The table lookup comes first, so the switch only
     * sees characters that charToByte has no entry for. It never fails: anything still unmatched
     * becomes 0x6F.
     */
    @Override
    protected byte encodeChar(char character) {
        if (charToByte.containsKey((int) character)) {
            // byteValue() narrows stored values of 0x80 and above to negative Java bytes. For
            // example, U+F8F5 is stored as 0x80 and returned as -128.
            return charToByte.get((int) character).byteValue();
        } else {
            // Many-to-one fallbacks for characters the table does not hold: base Arabic letters
            // (U+0621 to U+066D), presentation forms missing from the table, and fullwidth forms
            // (U+FF01 to U+FF5C). These are encode-only, so decoding the result gives the table's
            // character, not the input. For example, U+0627 encodes to 0x56, which decodes to
            // U+FE8D.
            switch (character) {
                case (char) 0x0621:
                    return 0x46; // ARABIC LETTER HAMZA
                case (char) 0x0622:
                    return 0x47; // ARABIC LETTER ALEF WITH MADDA ABOVE
                case (char) 0x0623:
                    return 0x49; // ARABIC LETTER ALEF WITH HAMZA ABOVE
                case (char) 0x0624:
                    return 0x52; // ARABIC LETTER WAW WITH HAMZA ABOVE
                case (char) 0x0626:
                    return 0x55; // ARABIC LETTER YEH WITH HAMZA ABOVE
                case (char) 0x0627:
                    return 0x56; // ARABIC LETTER ALEF
                case (char) 0x0628:
                    return 0x58; // ARABIC LETTER BEH
                case (char) 0x0629:
                    return 0x62; // ARABIC LETTER TEH MARBUTA
                case (char) 0x062A:
                    return 0x63; // ARABIC LETTER TEH
                case (char) 0x062B:
                    return 0x65; // ARABIC LETTER THEH
                case (char) 0x062C:
                    return 0x67; // ARABIC LETTER JEEM
                case (char) 0x062D:
                    return 0x69; // ARABIC LETTER HAH
                case (char) 0x062E:
                    return 0x71; // ARABIC LETTER KHAH
                case (char) 0x062F:
                    return 0x73; // ARABIC LETTER DAL
                case (char) 0x0630:
                    return 0x74; // ARABIC LETTER THAL
                case (char) 0x0631:
                    return 0x75; // ARABIC LETTER REH
                case (char) 0x0632:
                    return 0x76; // ARABIC LETTER ZAIN
                case (char) 0x0633:
                    return 0x77; // ARABIC LETTER SEEN
                case (char) 0x0634:
                    // Targets of 0x80 and above need the (byte) cast because a Java byte only
                    // holds -128 to 127. 0x80 becomes -128, and decodeByte's & 0xff turns it back
                    // into 0x80.
                    return (byte) 0x80; // ARABIC LETTER SHEEN
                case (char) 0x0635:
                    return (byte) 0x8B; // ARABIC LETTER SAD
                case (char) 0x0636:
                    return (byte) 0x8D; // ARABIC LETTER DAD
                case (char) 0x0637:
                    return (byte) 0x8F; // ARABIC LETTER TAH
                case (char) 0x0638:
                    return (byte) 0x90; // ARABIC LETTER ZAH
                case (char) 0x0639:
                    return (byte) 0x9A; // ARABIC LETTER AIN
                case (char) 0x063A:
                    return (byte) 0x9E; // ARABIC LETTER GHAIN
                case (char) 0x0641:
                    return (byte) 0xAB; // ARABIC LETTER FEH
                case (char) 0x0642:
                    return (byte) 0xAD; // ARABIC LETTER QAF
                case (char) 0x0643:
                    return (byte) 0xAF; // ARABIC LETTER KAF
                case (char) 0x0644:
                    return (byte) 0xB1; // ARABIC LETTER LAM
                case (char) 0x0645:
                    return (byte) 0xBB; // ARABIC LETTER MEEM
                case (char) 0x0646:
                    return (byte) 0xBD; // ARABIC LETTER NOON
                case (char) 0x0647:
                    return (byte) 0xBF; // ARABIC LETTER HEH
                case (char) 0x0648:
                    return (byte) 0xCF; // ARABIC LETTER WAW
                case (char) 0x0649:
                    return (byte) 0xDA; // ARABIC LETTER ALEF MAKSURA
                case (char) 0x064A:
                    return (byte) 0xDC; // ARABIC LETTER YEH
                case (char) 0x0651:
                    return 0x42; // ARABIC SHADDA
                case (char) 0x066A:
                    return 0x6C; // ARABIC PERCENT SIGN
                case (char) 0x066B:
                    return 0x6B; // ARABIC DECIMAL SEPARATOR
                case (char) 0x066C:
                    return 0x4B; // ARABIC THOUSANDS SEPARATOR
                case (char) 0x066D:
                    return 0x5C; // ARABIC FIVE POINTED STAR
                case (char) 0xFE86:
                    return 0x52; // ARABIC LETTER WAW WITH HAMZA ABOVE, FINAL FORM
                case (char) 0xFE8C:
                    return 0x55; // ARABIC LETTER YEH WITH HAMZA ABOVE, MEDIAL FORM
                case (char) 0xFE90:
                    return 0x58; // ARABIC LETTER BEH, FINAL FORM
                case (char) 0xFE92:
                    return 0x59; // ARABIC LETTER BEH, MEDIAL FORM
                case (char) 0xFE94:
                    return 0x62; // ARABIC LETTER TEH MARBUTA, FINAL FORM
                case (char) 0xFE96:
                    return 0x63; // ARABIC LETTER TEH, FINAL FORM
                case (char) 0xFE98:
                    return 0x64; // ARABIC LETTER TEH, MEDIAL FORM
                case (char) 0xFE9A:
                    return 0x65; // ARABIC LETTER THEH, FINAL FORM
                case (char) 0xFE9C:
                    return 0x66; // ARABIC LETTER THEH, MEDIAL FORM
                case (char) 0xFE9E:
                    return 0x67; // ARABIC LETTER JEEM, FINAL FORM
                case (char) 0xFEA0:
                    return 0x68; // ARABIC LETTER JEEM, MEDIAL FORM
                case (char) 0xFEA2:
                    return 0x69; // ARABIC LETTER HAH, FINAL FORM
                case (char) 0xFEA4:
                    return 0x70; // ARABIC LETTER HAH, MEDIAL FORM
                case (char) 0xFEA6:
                    return 0x71; // ARABIC LETTER KHAH, FINAL FORM
                case (char) 0xFEA8:
                    return 0x72; // ARABIC LETTER KHAH, MEDIAL FORM
                case (char) 0xFEAA:
                    return 0x73; // ARABIC LETTER DAL, FINAL FORM
                case (char) 0xFEAC:
                    return 0x74; // ARABIC LETTER THAL, FINAL FORM
                case (char) 0xFEAE:
                    return 0x75; // ARABIC LETTER REH, FINAL FORM
                case (char) 0xFEB0:
                    return 0x76; // ARABIC LETTER ZAIN, FINAL FORM
                case (char) 0xFEB4:
                    return 0x78; // ARABIC LETTER SEEN, MEDIAL FORM
                case (char) 0xFEB8:
                    return (byte) 0x8A; // ARABIC LETTER SHEEN, MEDIAL FORM
                case (char) 0xFEBC:
                    return (byte) 0x8C; // ARABIC LETTER SAD, MEDIAL FORM
                case (char) 0xFEC0:
                    return (byte) 0x8E; // ARABIC LETTER DAD, MEDIAL FORM
                // Isolated, final and medial TAH (U+FEC1, U+FEC2, U+FEC4) all fold into 0x8F. That
                // byte decodes to U+FEC3.
                case (char) 0xFEC1:
                case (char) 0xFEC2:
                    return (byte) 0x8F; // ARABIC LETTER TAH, ISOLATED/FINAL FORM
                case (char) 0xFEC4:
                    return (byte) 0x8F; // ARABIC LETTER TAH, MEDIAL FORM
                // All ZAH forms fold into 0x90, which decodes to U+FEC7.
                case (char) 0xFEC5:
                    return (byte) 0x90; // ARABIC LETTER ZAH, ISOLATED FORM
                case (char) 0xFEC6:
                    return (byte) 0x90; // ARABIC LETTER ZAH, FINAL FORM
                case (char) 0xFEC8:
                    return (byte) 0x90; // ARABIC LETTER ZAH, MEDIAL FORM
                case (char) 0xFED2:
                    return (byte) 0xAB; // ARABIC LETTER FEH, FINAL FORM
                case (char) 0xFED4:
                    return (byte) 0xAC; // ARABIC LETTER FEH, MEDIAL FORM
                case (char) 0xFED6:
                    return (byte) 0xAD; // ARABIC LETTER QAF, FINAL FORM
                case (char) 0xFED8:
                    return (byte) 0xAE; // ARABIC LETTER QAF, MEDIAL FORM
                case (char) 0xFEDA:
                    return (byte) 0xAF; // ARABIC LETTER KAF, FINAL FORM
                case (char) 0xFEDC:
                    return (byte) 0xB0; // ARABIC LETTER KAF, MEDIAL FORM
                case (char) 0xFEDE:
                    return (byte) 0xB1; // ARABIC LETTER LAM, FINAL FORM
                case (char) 0xFEE0:
                    return (byte) 0xBA; // ARABIC LETTER LAM, MEDIAL FORM
                case (char) 0xFEE2:
                    return (byte) 0xBB; // ARABIC LETTER MEEM, FINAL FORM
                case (char) 0xFEE4:
                    return (byte) 0xBC; // ARABIC LETTER MEEM, MEDIAL FORM
                case (char) 0xFEE6:
                    return (byte) 0xBD; // ARABIC LETTER NOON, FINAL FORM
                case (char) 0xFEE8:
                    return (byte) 0xBE; // ARABIC LETTER NOON, MEDIAL FORM
                case (char) 0xFEEA:
                    return (byte) 0xBF; // ARABIC LETTER HEH, FINAL FORM
                case (char) 0xFEEE:
                    return (byte) 0xCF; // ARABIC LETTER WAW, FINAL FORM
                case (char) 0xFEF4:
                    return (byte) 0xDE; // ARABIC LETTER YEH, MEDIAL FORM
                // Fullwidth ASCII variants take the byte of the ordinary character. For example,
                // U+FF10 encodes to 0xF0, which decodes to '0', and U+FF21 encodes to 0xC1, which
                // decodes to 'A'.
                case (char) 0xFF01:
                    return 0x5A; // FULLWIDTH EXCLAMATION MARK
                case (char) 0xFF02:
                    return 0x7F; // FULLWIDTH QUOTATION MARK
                case (char) 0xFF03:
                    return 0x7B; // FULLWIDTH NUMBER SIGN
                case (char) 0xFF04:
                    return 0x5B; // FULLWIDTH DOLLAR SIGN
                case (char) 0xFF05:
                    return 0x6C; // FULLWIDTH PERCENT SIGN
                case (char) 0xFF06:
                    return 0x50; // FULLWIDTH AMPERSAND
                case (char) 0xFF07:
                    return 0x7D; // FULLWIDTH APOSTROPHE
                case (char) 0xFF08:
                    return 0x4D; // FULLWIDTH LEFT PARENTHESIS
                case (char) 0xFF09:
                    return 0x5D; // FULLWIDTH RIGHT PARENTHESIS
                case (char) 0xFF0A:
                    return 0x5C; // FULLWIDTH ASTERISK
                case (char) 0xFF0B:
                    return 0x4E; // FULLWIDTH PLUS SIGN
                case (char) 0xFF0C:
                    return 0x6B; // FULLWIDTH COMMA
                case (char) 0xFF0D:
                    return 0x60; // FULLWIDTH HYPHEN-MINUS
                case (char) 0xFF0E:
                    return 0x4B; // FULLWIDTH FULL STOP
                case (char) 0xFF0F:
                    return 0x61; // FULLWIDTH SOLIDUS
                case (char) 0xFF10:
                    return (byte) 0xF0; // FULLWIDTH DIGIT ZERO
                case (char) 0xFF11:
                    return (byte) 0xF1; // FULLWIDTH DIGIT ONE
                case (char) 0xFF12:
                    return (byte) 0xF2; // FULLWIDTH DIGIT TWO
                case (char) 0xFF13:
                    return (byte) 0xF3; // FULLWIDTH DIGIT THREE
                case (char) 0xFF14:
                    return (byte) 0xF4; // FULLWIDTH DIGIT FOUR
                case (char) 0xFF15:
                    return (byte) 0xF5; // FULLWIDTH DIGIT FIVE
                case (char) 0xFF16:
                    return (byte) 0xF6; // FULLWIDTH DIGIT SIX
                case (char) 0xFF17:
                    return (byte) 0xF7; // FULLWIDTH DIGIT SEVEN
                case (char) 0xFF18:
                    return (byte) 0xF8; // FULLWIDTH DIGIT EIGHT
                case (char) 0xFF19:
                    return (byte) 0xF9; // FULLWIDTH DIGIT NINE
                case (char) 0xFF1A:
                    return 0x7A; // FULLWIDTH COLON
                case (char) 0xFF1B:
                    return 0x5E; // FULLWIDTH SEMICOLON
                case (char) 0xFF1C:
                    return 0x4C; // FULLWIDTH LESS THAN SIGN
                case (char) 0xFF1D:
                    return 0x7E; // FULLWIDTH EQUALS SIGN
                case (char) 0xFF1E:
                    return 0x6E; // FULLWIDTH GREATER THAN SIGN
                case (char) 0xFF20:
                    return 0x7C; // FULLWIDTH COMMERCIAL AT
                case (char) 0xFF21:
                    return (byte) 0xC1; // FULLWIDTH LATIN CAPITAL LETTER A
                case (char) 0xFF22:
                    return (byte) 0xC2; // FULLWIDTH LATIN CAPITAL LETTER B
                case (char) 0xFF23:
                    return (byte) 0xC3; // FULLWIDTH LATIN CAPITAL LETTER C
                case (char) 0xFF24:
                    return (byte) 0xC4; // FULLWIDTH LATIN CAPITAL LETTER D
                case (char) 0xFF25:
                    return (byte) 0xC5; // FULLWIDTH LATIN CAPITAL LETTER E
                case (char) 0xFF26:
                    return (byte) 0xC6; // FULLWIDTH LATIN CAPITAL LETTER F
                case (char) 0xFF27:
                    return (byte) 0xC7; // FULLWIDTH LATIN CAPITAL LETTER G
                case (char) 0xFF28:
                    return (byte) 0xC8; // FULLWIDTH LATIN CAPITAL LETTER H
                case (char) 0xFF29:
                    return (byte) 0xC9; // FULLWIDTH LATIN CAPITAL LETTER I
                case (char) 0xFF2A:
                    return (byte) 0xD1; // FULLWIDTH LATIN CAPITAL LETTER J
                case (char) 0xFF2B:
                    return (byte) 0xD2; // FULLWIDTH LATIN CAPITAL LETTER K
                case (char) 0xFF2C:
                    return (byte) 0xD3; // FULLWIDTH LATIN CAPITAL LETTER L
                case (char) 0xFF2D:
                    return (byte) 0xD4; // FULLWIDTH LATIN CAPITAL LETTER M
                case (char) 0xFF2E:
                    return (byte) 0xD5; // FULLWIDTH LATIN CAPITAL LETTER N
                case (char) 0xFF2F:
                    return (byte) 0xD6; // FULLWIDTH LATIN CAPITAL LETTER O
                case (char) 0xFF30:
                    return (byte) 0xD7; // FULLWIDTH LATIN CAPITAL LETTER P
                case (char) 0xFF31:
                    return (byte) 0xD8; // FULLWIDTH LATIN CAPITAL LETTER Q
                case (char) 0xFF32:
                    return (byte) 0xD9; // FULLWIDTH LATIN CAPITAL LETTER R
                case (char) 0xFF33:
                    return (byte) 0xE2; // FULLWIDTH LATIN CAPITAL LETTER S
                case (char) 0xFF34:
                    return (byte) 0xE3; // FULLWIDTH LATIN CAPITAL LETTER T
                case (char) 0xFF35:
                    return (byte) 0xE4; // FULLWIDTH LATIN CAPITAL LETTER U
                case (char) 0xFF36:
                    return (byte) 0xE5; // FULLWIDTH LATIN CAPITAL LETTER V
                case (char) 0xFF37:
                    return (byte) 0xE6; // FULLWIDTH LATIN CAPITAL LETTER W
                case (char) 0xFF38:
                    return (byte) 0xE7; // FULLWIDTH LATIN CAPITAL LETTER X
                case (char) 0xFF39:
                    return (byte) 0xE8; // FULLWIDTH LATIN CAPITAL LETTER Y
                case (char) 0xFF3A:
                    return (byte) 0xE9; // FULLWIDTH LATIN CAPITAL LETTER Z
                case (char) 0xFF3F:
                    return 0x6D; // FULLWIDTH LOW LINE
                case (char) 0xFF41:
                    return (byte) 0x81; // FULLWIDTH LATIN SMALL LETTER A
                case (char) 0xFF42:
                    return (byte) 0x82; // FULLWIDTH LATIN SMALL LETTER B
                case (char) 0xFF43:
                    return (byte) 0x83; // FULLWIDTH LATIN SMALL LETTER C
                case (char) 0xFF44:
                    return (byte) 0x84; // FULLWIDTH LATIN SMALL LETTER D
                case (char) 0xFF45:
                    return (byte) 0x85; // FULLWIDTH LATIN SMALL LETTER E
                case (char) 0xFF46:
                    return (byte) 0x86; // FULLWIDTH LATIN SMALL LETTER F
                case (char) 0xFF47:
                    return (byte) 0x87; // FULLWIDTH LATIN SMALL LETTER G
                case (char) 0xFF48:
                    return (byte) 0x88; // FULLWIDTH LATIN SMALL LETTER H
                case (char) 0xFF49:
                    return (byte) 0x89; // FULLWIDTH LATIN SMALL LETTER I
                case (char) 0xFF4A:
                    return (byte) 0x91; // FULLWIDTH LATIN SMALL LETTER J
                case (char) 0xFF4B:
                    return (byte) 0x92; // FULLWIDTH LATIN SMALL LETTER K
                case (char) 0xFF4C:
                    return (byte) 0x93; // FULLWIDTH LATIN SMALL LETTER L
                case (char) 0xFF4D:
                    return (byte) 0x94; // FULLWIDTH LATIN SMALL LETTER M
                case (char) 0xFF4E:
                    return (byte) 0x95; // FULLWIDTH LATIN SMALL LETTER N
                case (char) 0xFF4F:
                    return (byte) 0x96; // FULLWIDTH LATIN SMALL LETTER O
                case (char) 0xFF50:
                    return (byte) 0x97; // FULLWIDTH LATIN SMALL LETTER P
                case (char) 0xFF51:
                    return (byte) 0x98; // FULLWIDTH LATIN SMALL LETTER Q
                case (char) 0xFF52:
                    return (byte) 0x99; // FULLWIDTH LATIN SMALL LETTER R
                case (char) 0xFF53:
                    return (byte) 0xA2; // FULLWIDTH LATIN SMALL LETTER S
                case (char) 0xFF54:
                    return (byte) 0xA3; // FULLWIDTH LATIN SMALL LETTER T
                case (char) 0xFF55:
                    return (byte) 0xA4; // FULLWIDTH LATIN SMALL LETTER U
                case (char) 0xFF56:
                    return (byte) 0xA5; // FULLWIDTH LATIN SMALL LETTER V
                case (char) 0xFF57:
                    return (byte) 0xA6; // FULLWIDTH LATIN SMALL LETTER W
                case (char) 0xFF58:
                    return (byte) 0xA7; // FULLWIDTH LATIN SMALL LETTER X
                case (char) 0xFF59:
                    return (byte) 0xA8; // FULLWIDTH LATIN SMALL LETTER Y
                case (char) 0xFF5A:
                    return (byte) 0xA9; // FULLWIDTH LATIN SMALL LETTER Z
                case (char) 0xFF5C:
                    return 0x4F; // FULLWIDTH VERTICAL LINE
                // Reached by any code unit that is neither in the table nor listed above. This
                // includes each surrogate half of a character outside the Basic Multilingual
                // Plane, so such a character encodes as two 0x6F bytes.
                default:
                    return 0x6f;
            }
        }
    }

    /**
     * Decodes one byte. The & 0xff turns Java's signed byte into the 0 to 255 table key: byte -1
     * becomes 0xFF, which yields U+009F. Without the mask, bytes 0x80 to 0xFF would look up
     * negative keys, find nothing, and throw when the null is unboxed.
     */
    @Override
    protected char decodeByte(byte value) {
        return (char) (int) (byteToChar.get(value & 0xff));
    }

}
