/*
 * Translates between single bytes and Java chars through fixed lookup tables. byteToChar masks a
 * byte to 0–255 and looks it up in decodeTable. charToByte first tries the inverse map,
 * encodeTable, which the static initializer derives from decodeTable. Chars missing there go to a
 * large switch that picks a substitute byte, and anything the switch doesn't list becomes 63. Both
 * tables are static, filled once during class initialization and only read afterwards, so every
 * instance shares them; the constructor just passes 1252 to the base single-byte encoding class.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * This is internal class.
 */
public class Cp1252Encoding extends com.belvovio.metadata.internal.common.encoding.ms.core.System.Text.SingleByteEncoding {

    /**
     * Maps every byte value, as an unsigned int key from 0 to 255, to the char value byteToChar
     * returns. After the static block it holds exactly 256 entries, so every masked byte finds a
     * key.
     */
    static HashMap<Integer, Integer> decodeTable;
    /**
     * Reverse of decodeTable, from char value to unsigned byte value; charToByte consults it
     * before the fallback switch. It also ends with 256 entries, because the 256 values in
     * decodeTable are all distinct.
     */
    static HashMap<Integer, Integer> encodeTable;

    static {
        // decodeTable must be complete before encodeTable is built at the end of this block, since
        // the inverse is copied from it; both are filled once, during class initialization, before
        // any instance method can run.
        decodeTable = new HashMap<>();

        // Keys 0x00 to 0x7F each map to the same number, so a byte in this half decodes to the
        // char with its own value, for example 0x41 to 0x0041, and that char encodes straight back
        // to 0x41.
        decodeTable.put(0x00, 0x0000);
        decodeTable.put(0x01, 0x0001);
        decodeTable.put(0x02, 0x0002);
        decodeTable.put(0x03, 0x0003);
        decodeTable.put(0x04, 0x0004);
        decodeTable.put(0x05, 0x0005);
        decodeTable.put(0x06, 0x0006);
        decodeTable.put(0x07, 0x0007);
        decodeTable.put(0x08, 0x0008);
        decodeTable.put(0x09, 0x0009);
        decodeTable.put(0x0A, 0x000A);
        decodeTable.put(0x0B, 0x000B);
        decodeTable.put(0x0C, 0x000C);
        decodeTable.put(0x0D, 0x000D);
        decodeTable.put(0x0E, 0x000E);
        decodeTable.put(0x0F, 0x000F);
        decodeTable.put(0x10, 0x0010);
        decodeTable.put(0x11, 0x0011);
        decodeTable.put(0x12, 0x0012);
        decodeTable.put(0x13, 0x0013);
        decodeTable.put(0x14, 0x0014);
        decodeTable.put(0x15, 0x0015);
        decodeTable.put(0x16, 0x0016);
        decodeTable.put(0x17, 0x0017);
        decodeTable.put(0x18, 0x0018);
        decodeTable.put(0x19, 0x0019);
        decodeTable.put(0x1A, 0x001A);
        decodeTable.put(0x1B, 0x001B);
        decodeTable.put(0x1C, 0x001C);
        decodeTable.put(0x1D, 0x001D);
        decodeTable.put(0x1E, 0x001E);
        decodeTable.put(0x1F, 0x001F);
        decodeTable.put(0x20, 0x0020);
        decodeTable.put(0x21, 0x0021);
        decodeTable.put(0x22, 0x0022);
        decodeTable.put(0x23, 0x0023);
        decodeTable.put(0x24, 0x0024);
        decodeTable.put(0x25, 0x0025);
        decodeTable.put(0x26, 0x0026);
        decodeTable.put(0x27, 0x0027);
        decodeTable.put(0x28, 0x0028);
        decodeTable.put(0x29, 0x0029);
        decodeTable.put(0x2A, 0x002A);
        decodeTable.put(0x2B, 0x002B);
        decodeTable.put(0x2C, 0x002C);
        decodeTable.put(0x2D, 0x002D);
        decodeTable.put(0x2E, 0x002E);
        decodeTable.put(0x2F, 0x002F);

        // Identity rows make up 229 of the 256 keys: 128 here in 0x00–0x7F, 96 in 0xA0–0xFF, and
        // five inside 0x80–0x9F.
        decodeTable.put(0x30, 0x0030);
        decodeTable.put(0x31, 0x0031);
        decodeTable.put(0x32, 0x0032);
        decodeTable.put(0x33, 0x0033);
        decodeTable.put(0x34, 0x0034);
        decodeTable.put(0x35, 0x0035);
        decodeTable.put(0x36, 0x0036);
        decodeTable.put(0x37, 0x0037);
        decodeTable.put(0x38, 0x0038);
        decodeTable.put(0x39, 0x0039);
        decodeTable.put(0x3A, 0x003A);
        decodeTable.put(0x3B, 0x003B);
        decodeTable.put(0x3C, 0x003C);
        decodeTable.put(0x3D, 0x003D);
        decodeTable.put(0x3E, 0x003E);
        decodeTable.put(0x3F, 0x003F);

        // An identity row such as 0x4A → 0x004A also puts 0x004A → 0x4A into encodeTable, so
        // charToByte settles char 0x004A with the map lookup and never reaches the switch.
        decodeTable.put(0x40, 0x0040);
        decodeTable.put(0x41, 0x0041);
        decodeTable.put(0x42, 0x0042);
        decodeTable.put(0x43, 0x0043);
        decodeTable.put(0x44, 0x0044);
        decodeTable.put(0x45, 0x0045);
        decodeTable.put(0x46, 0x0046);
        decodeTable.put(0x47, 0x0047);
        decodeTable.put(0x48, 0x0048);
        decodeTable.put(0x49, 0x0049);
        decodeTable.put(0x4A, 0x004A);
        decodeTable.put(0x4B, 0x004B);
        decodeTable.put(0x4C, 0x004C);
        decodeTable.put(0x4D, 0x004D);
        decodeTable.put(0x4E, 0x004E);
        decodeTable.put(0x4F, 0x004F);

        decodeTable.put(0x50, 0x0050);
        decodeTable.put(0x51, 0x0051);
        decodeTable.put(0x52, 0x0052);
        decodeTable.put(0x53, 0x0053);
        decodeTable.put(0x54, 0x0054);
        decodeTable.put(0x55, 0x0055);
        decodeTable.put(0x56, 0x0056);
        decodeTable.put(0x57, 0x0057);
        decodeTable.put(0x58, 0x0058);
        decodeTable.put(0x59, 0x0059);
        decodeTable.put(0x5A, 0x005A);
        decodeTable.put(0x5B, 0x005B);
        decodeTable.put(0x5C, 0x005C);
        decodeTable.put(0x5D, 0x005D);
        decodeTable.put(0x5E, 0x005E);
        decodeTable.put(0x5F, 0x005F);

        decodeTable.put(0x60, 0x0060);
        decodeTable.put(0x61, 0x0061);
        decodeTable.put(0x62, 0x0062);
        decodeTable.put(0x63, 0x0063);
        decodeTable.put(0x64, 0x0064);
        decodeTable.put(0x65, 0x0065);
        decodeTable.put(0x66, 0x0066);
        decodeTable.put(0x67, 0x0067);
        decodeTable.put(0x68, 0x0068);
        decodeTable.put(0x69, 0x0069);
        decodeTable.put(0x6A, 0x006A);
        decodeTable.put(0x6B, 0x006B);
        decodeTable.put(0x6C, 0x006C);
        decodeTable.put(0x6D, 0x006D);
        decodeTable.put(0x6E, 0x006E);
        decodeTable.put(0x6F, 0x006F);

        // 0x7F closes the first identity run; from 0x80 on the values no longer follow the keys
        // until 0xA0.
        decodeTable.put(0x70, 0x0070);
        decodeTable.put(0x71, 0x0071);
        decodeTable.put(0x72, 0x0072);
        decodeTable.put(0x73, 0x0073);
        decodeTable.put(0x74, 0x0074);
        decodeTable.put(0x75, 0x0075);
        decodeTable.put(0x76, 0x0076);
        decodeTable.put(0x77, 0x0077);
        decodeTable.put(0x78, 0x0078);
        decodeTable.put(0x79, 0x0079);
        decodeTable.put(0x7A, 0x007A);
        decodeTable.put(0x7B, 0x007B);
        decodeTable.put(0x7C, 0x007C);
        decodeTable.put(0x7D, 0x007D);
        decodeTable.put(0x7E, 0x007E);
        decodeTable.put(0x7F, 0x007F);

        // In 0x80–0x9F, 27 of the 32 keys map to values above 0xFF, and only 0x81, 0x8D, 0x8F,
        // 0x90 and 0x9D map to themselves. Example: (byte) 0x80 is -128 in Java; byteToChar masks
        // it to 128 and returns 0x20AC, and charToByte(0x20AC) finds 128 in encodeTable and
        // returns -128 again.
        decodeTable.put(0x80, 0x20AC);
        // Because 0x81 maps to itself, char 0x0081 is in encodeTable and encodes to byte 0x81.
        // Char 0x0080, by contrast, is absent from encodeTable since key 0x80 maps elsewhere, and
        // with no switch case under 256 charToByte returns 63 for it.
        decodeTable.put(0x81, 0x0081);
        decodeTable.put(0x82, 0x201A);
        decodeTable.put(0x83, 0x0192);
        decodeTable.put(0x84, 0x201E);
        decodeTable.put(0x85, 0x2026);
        decodeTable.put(0x86, 0x2020);
        decodeTable.put(0x87, 0x2021);
        decodeTable.put(0x88, 0x02C6);
        decodeTable.put(0x89, 0x2030);
        decodeTable.put(0x8A, 0x0160);
        decodeTable.put(0x8B, 0x2039);
        // 0x0152 is 338 and 0x0153 further down is 339, so both chars are found in encodeTable and
        // return (byte) 0x8C (-116) and (byte) 0x9C; that is why the switch has no cases for 338
        // and 339 although it covers the numbers around them.
        decodeTable.put(0x8C, 0x0152);
        decodeTable.put(0x8D, 0x008D);
        decodeTable.put(0x8E, 0x017D);
        decodeTable.put(0x8F, 0x008F);

        // Apart from 0x90 and 0x9D, every key in this block maps to a value above 0xFF.
        decodeTable.put(0x90, 0x0090);
        decodeTable.put(0x91, 0x2018);
        decodeTable.put(0x92, 0x2019);
        decodeTable.put(0x93, 0x201C);
        decodeTable.put(0x94, 0x201D);
        decodeTable.put(0x95, 0x2022);
        decodeTable.put(0x96, 0x2013);
        decodeTable.put(0x97, 0x2014);
        decodeTable.put(0x98, 0x02DC);
        decodeTable.put(0x99, 0x2122);
        decodeTable.put(0x9A, 0x0161);
        decodeTable.put(0x9B, 0x203A);
        decodeTable.put(0x9C, 0x0153);
        decodeTable.put(0x9D, 0x009D);
        decodeTable.put(0x9E, 0x017E);
        // 0x0178 is 376, the one number between 374 and 380 that the switch lacks; char 376 is
        // answered by encodeTable with (byte) 0x9F.
        decodeTable.put(0x9F, 0x0178);

        // From 0xA0 to 0xFF every key maps to itself again. These bytes are negative in Java, for
        // example (byte) 0xA0 is -96, and reach these keys only through the & 0xFF mask in
        // byteToChar.
        decodeTable.put(0xA0, 0x00A0);
        decodeTable.put(0xA1, 0x00A1);
        decodeTable.put(0xA2, 0x00A2);
        decodeTable.put(0xA3, 0x00A3);
        decodeTable.put(0xA4, 0x00A4);
        decodeTable.put(0xA5, 0x00A5);
        decodeTable.put(0xA6, 0x00A6);
        decodeTable.put(0xA7, 0x00A7);
        decodeTable.put(0xA8, 0x00A8);
        decodeTable.put(0xA9, 0x00A9);
        decodeTable.put(0xAA, 0x00AA);
        decodeTable.put(0xAB, 0x00AB);
        decodeTable.put(0xAC, 0x00AC);
        decodeTable.put(0xAD, 0x00AD);
        decodeTable.put(0xAE, 0x00AE);
        decodeTable.put(0xAF, 0x00AF);

        // Keys 176, 180 and 183 in this block are frequent switch outputs, 176 for example for
        // chars 730, 778, 8304 and 8728; since these keys map to themselves, decoding such a byte
        // gives that number, not the char that was encoded.
        decodeTable.put(0xB0, 0x00B0);
        decodeTable.put(0xB1, 0x00B1);
        decodeTable.put(0xB2, 0x00B2);
        decodeTable.put(0xB3, 0x00B3);
        decodeTable.put(0xB4, 0x00B4);
        decodeTable.put(0xB5, 0x00B5);
        decodeTable.put(0xB6, 0x00B6);
        decodeTable.put(0xB7, 0x00B7);
        decodeTable.put(0xB8, 0x00B8);
        decodeTable.put(0xB9, 0x00B9);
        decodeTable.put(0xBA, 0x00BA);
        decodeTable.put(0xBB, 0x00BB);
        decodeTable.put(0xBC, 0x00BC);
        decodeTable.put(0xBD, 0x00BD);
        decodeTable.put(0xBE, 0x00BE);
        decodeTable.put(0xBF, 0x00BF);

        // Some switch cases emit bytes in this block, such as 197 for char 8491; decoding that
        // byte gives char 197, so the trip through a byte changes the char.
        decodeTable.put(0xC0, 0x00C0);
        decodeTable.put(0xC1, 0x00C1);
        decodeTable.put(0xC2, 0x00C2);
        decodeTable.put(0xC3, 0x00C3);
        decodeTable.put(0xC4, 0x00C4);
        decodeTable.put(0xC5, 0x00C5);
        decodeTable.put(0xC6, 0x00C6);
        decodeTable.put(0xC7, 0x00C7);
        decodeTable.put(0xC8, 0x00C8);
        decodeTable.put(0xC9, 0x00C9);
        decodeTable.put(0xCA, 0x00CA);
        decodeTable.put(0xCB, 0x00CB);
        decodeTable.put(0xCC, 0x00CC);
        decodeTable.put(0xCD, 0x00CD);
        decodeTable.put(0xCE, 0x00CE);
        decodeTable.put(0xCF, 0x00CF);

        // Key 0xD0 (208) is the byte the switch gives for chars 272 and 393, so encoding either of
        // them and decoding the result yields char 208.
        decodeTable.put(0xD0, 0x00D0);
        decodeTable.put(0xD1, 0x00D1);
        decodeTable.put(0xD2, 0x00D2);
        decodeTable.put(0xD3, 0x00D3);
        decodeTable.put(0xD4, 0x00D4);
        decodeTable.put(0xD5, 0x00D5);
        decodeTable.put(0xD6, 0x00D6);
        decodeTable.put(0xD7, 0x00D7);
        decodeTable.put(0xD8, 0x00D8);
        decodeTable.put(0xD9, 0x00D9);
        decodeTable.put(0xDA, 0x00DA);
        decodeTable.put(0xDB, 0x00DB);
        decodeTable.put(0xDC, 0x00DC);
        decodeTable.put(0xDD, 0x00DD);
        decodeTable.put(0xDE, 0x00DE);
        decodeTable.put(0xDF, 0x00DF);

        // For example (byte) 0xE9 is -23 in Java; masked it becomes 233 and decodes to 0x00E9, so
        // in this block the char equals the unsigned byte value.
        decodeTable.put(0xE0, 0x00E0);
        decodeTable.put(0xE1, 0x00E1);
        decodeTable.put(0xE2, 0x00E2);
        decodeTable.put(0xE3, 0x00E3);
        decodeTable.put(0xE4, 0x00E4);
        decodeTable.put(0xE5, 0x00E5);
        decodeTable.put(0xE6, 0x00E6);
        decodeTable.put(0xE7, 0x00E7);
        decodeTable.put(0xE8, 0x00E8);
        decodeTable.put(0xE9, 0x00E9);
        decodeTable.put(0xEA, 0x00EA);
        decodeTable.put(0xEB, 0x00EB);
        decodeTable.put(0xEC, 0x00EC);
        decodeTable.put(0xED, 0x00ED);
        decodeTable.put(0xEE, 0x00EE);
        decodeTable.put(0xEF, 0x00EF);

        // 0xFF is the last key; with it all 256 keys are present, so the Integer that byteToChar
        // receives from get is never null and unboxing it cannot throw.
        decodeTable.put(0xF0, 0x00F0);
        decodeTable.put(0xF1, 0x00F1);
        decodeTable.put(0xF2, 0x00F2);
        decodeTable.put(0xF3, 0x00F3);
        decodeTable.put(0xF4, 0x00F4);
        decodeTable.put(0xF5, 0x00F5);
        decodeTable.put(0xF6, 0x00F6);
        decodeTable.put(0xF7, 0x00F7);
        decodeTable.put(0xF8, 0x00F8);
        decodeTable.put(0xF9, 0x00F9);
        decodeTable.put(0xFA, 0x00FA);
        decodeTable.put(0xFB, 0x00FB);
        decodeTable.put(0xFC, 0x00FC);
        decodeTable.put(0xFD, 0x00FD);
        decodeTable.put(0xFE, 0x00FE);
        decodeTable.put(0xFF, 0x00FF);

        // Created only once decodeTable is full; swapping key and value gives, for each of the 256
        // byte values, the one char that decodes to it.
        encodeTable = new HashMap<>();

        // HashMap iteration order is unspecified, which does not matter here only because no two
        // keys of decodeTable share a value; if two did, the entry iterated later would overwrite
        // the other and one byte could no longer be produced by the map lookup.
        for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
            encodeTable.put(entry.getValue(), entry.getKey());
        }
    }

    /**
     * Holds no state of its own; all lookups use the static tables, so any number of instances
     * behave identically.
     */
    public Cp1252Encoding() {
        super(1252);
    }

    /**
     * Decodes one byte: widens it to int, masks it to 0–255, looks it up in decodeTable, unboxes
     * the Integer and narrows it to char. No value in the table exceeds 0x2122, so narrowing to
     * char loses nothing. Example: byte -1 widens to -1, masks to 255, finds key 0xFF and returns
     * char 0x00FF.
     */
    @Override
    protected char byteToChar(byte value) {
        // The cast binds tighter than &, so the mask applies to the widened int. Without it a
        // negative byte such as -1 would stay -1, which is no key; get would return null and the
        // unboxing cast would throw NullPointerException.
        return (char) (int) decodeTable.get((int) value & 0xFF);
    }

    /**
     * Encodes one char in three stages: an exact reverse lookup in encodeTable, then the
     * substitution switch, then 63. Only the first stage round-trips through byteToChar; bytes
     * from the other stages decode to a different char. Example: char 0x20AC encodes to -128,
     * which decodes back to 0x20AC, but char 272 encodes to (byte) 208, which decodes to char 208.
     */
    @Override
    protected byte charToByte(char ch) {

        // The (int) cast boxes the key as an Integer to match the map's keys; a boxed Character
        // never equals an Integer, so without the cast this test would always fail and every char
        // would fall through to the switch.
        if (encodeTable.containsKey((int) ch)) {
            // The stored value lies in 0–255; narrowing turns 128–255 into negative bytes, for
            // example 0x8C becomes -116, which byteToChar's mask turns back into 140.
            return (byte) ((int) encodeTable.get((int) ch));
        }

        // Characters outside the code page map to a look-alike byte, or '?' if there is none
        int b;
        // Reached only for chars missing from encodeTable. Every case label is 256 or higher, so
        // the 27 chars in 0x80–0x9F that encodeTable lacks go to default. A case for a char
        // encodeTable already holds could never run, which is why gaps appear at 338, 339, 352,
        // 353, 376, 381 and 382.
        switch (ch) {
            // From 256 to 383 most cases come in consecutive pairs whose bytes differ by 32, with
            // the first of each pair getting the smaller byte, for example 262 → 67 and 263 → 99.
            case 256:
                b = 65;
                break;
            case 257:
                b = 97;
                break;
            case 258:
                b = 65;
                break;
            case 259:
                b = 97;
                break;
            case 260:
                b = 65;
                break;
            case 261:
                b = 97;
                break;
            case 262:
                b = 67;
                break;
            case 263:
                b = 99;
                break;
            case 264:
                b = 67;
                break;
            case 265:
                b = 99;
                break;
            case 266:
                b = 67;
                break;
            case 267:
                b = 99;
                break;
            case 268:
                b = 67;
                break;
            case 269:
                b = 99;
                break;
            case 270:
                b = 68;
                break;
            case 271:
                b = 100;
                break;
            // 272 → 208 breaks the pairing: its byte is above 127, so the method returns -48,
            // while its neighbour 273 gets the same 100 as 271.
            case 272:
                b = 208;
                break;
            case 273:
                b = 100;
                break;

            case 274:
                b = 69;
                break;
            case 275:
                b = 101;
                break;
            case 276:
                b = 69;
                break;
            case 277:
                b = 101;
                break;
            case 278:
                b = 69;
                break;
            case 279:
                b = 101;
                break;
            case 280:
                b = 69;
                break;
            case 281:
                b = 101;
                break;
            case 282:
                b = 69;
                break;
            case 283:
                b = 101;
                break;
            case 284:
                b = 71;
                break;
            case 285:
                b = 103;
                break;
            case 286:
                b = 71;
                break;
            case 287:
                b = 103;
                break;
            case 288:
                b = 71;
                break;
            case 289:
                b = 103;
                break;
            case 290:
                b = 71;
                break;
            case 291:
                b = 103;
                break;
            case 292:
                b = 72;
                break;
            case 293:
                b = 104;
                break;
            case 294:
                b = 72;
                break;
            case 295:
                b = 104;
                break;
            case 296:
                b = 73;
                break;
            case 297:
                b = 105;
                break;
            case 298:
                b = 73;
                break;
            case 299:
                b = 105;
                break;
            case 300:
                b = 73;
                break;
            case 301:
                b = 105;
                break;
            case 302:
                b = 73;
                break;
            case 303:
                b = 105;
                break;
            case 304:
                b = 73;
                break;
            case 305:
                b = 105;
                break;
            // 306 and 307 have no case and encode as 63; the pairs resume at 308.
            case 308:
                b = 74;
                break;
            case 309:
                b = 106;
                break;
            case 310:
                b = 75;
                break;
            case 311:
                b = 107;
                break;
            case 313:
                b = 76;
                break;
            case 314:
                b = 108;
                break;
            case 315:
                b = 76;
                break;
            case 316:
                b = 108;
                break;
            case 317:
                b = 76;
                break;
            case 318:
                b = 108;
                break;
            // 319 and 320 are skipped as well and return 63; 321 and 322 continue the pairs with
            // 76 and 108.
            case 321:
                b = 76;
                break;
            case 322:
                b = 108;
                break;
            case 323:
                b = 78;
                break;
            case 324:
                b = 110;
                break;
            case 325:
                b = 78;
                break;
            case 326:
                b = 110;
                break;
            case 327:
                b = 78;
                break;
            case 328:
                b = 110;
                break;
            // 329, 330 and 331 have no case either, so each encodes as 63.
            case 332:
                b = 79;
                break;
            case 333:
                b = 111;
                break;
            case 334:
                b = 79;
                break;
            case 335:
                b = 111;
                break;
            case 336:
                b = 79;
                break;
            case 337:
                b = 111;
                break;
            case 340:
                b = 82;
                break;
            case 341:
                b = 114;
                break;
            case 342:
                b = 82;
                break;
            case 343:
                b = 114;
                break;
            case 344:
                b = 82;
                break;
            case 345:
                b = 114;
                break;
            // 346–351 are listed but 352 and 353 are not, because encodeTable already maps them to
            // bytes 0x8A and 0x9A.
            case 346:
                b = 83;
                break;
            case 347:
                b = 115;
                break;
            case 348:
                b = 83;
                break;
            case 349:
                b = 115;
                break;
            case 350:
                b = 83;
                break;
            case 351:
                b = 115;
                break;
            case 354:
                b = 84;
                break;
            case 355:
                b = 116;
                break;
            case 356:
                b = 84;
                break;
            case 357:
                b = 116;
                break;
            case 358:
                b = 84;
                break;
            case 359:
                b = 116;
                break;
            case 360:
                b = 85;
                break;
            case 361:
                b = 117;
                break;
            case 362:
                b = 85;
                break;
            case 363:
                b = 117;
                break;
            case 364:
                b = 85;
                break;
            case 365:
                b = 117;
                break;
            case 366:
                b = 85;
                break;
            case 367:
                b = 117;
                break;
            case 368:
                b = 85;
                break;
            case 369:
                b = 117;
                break;
            case 370:
                b = 85;
                break;
            case 371:
                b = 117;
                break;
            case 372:
                b = 87;
                break;
            case 373:
                b = 119;
                break;
            case 374:
                b = 89;
                break;
            case 375:
                b = 121;
                break;

            // 381 and 382 are left out for the same reason (encodeTable gives 0x8E and 0x9E),
            // while 383 is in neither place and encodes as 63.
            case 377:
                b = 90;
                break;
            case 378:
                b = 122;
                break;
            case 379:
                b = 90;
                break;
            case 380:
                b = 122;
                break;
            // From 384 on the cases are sparse; a number between two listed cases, such as 385,
            // yields 63.
            case 384:
                b = 98;
                break;
            case 393:
                b = 208;
                break;
            // 401 → 131 is one of only two switch results in 128–159; byteToChar maps 131 to
            // 0x0192, so encoding 401 and decoding the byte gives char 402.
            case 401:
                b = 131;
                break;
            case 407:
                b = 73;
                break;
            case 410:
                b = 108;
                break;

            case 415:
                b = 79;
                break;
            case 416:
                b = 79;
                break;
            case 417:
                b = 111;
                break;
            case 427:
                b = 116;
                break;
            case 430:
                b = 84;
                break;
            case 431:
                b = 85;
                break;
            case 432:
                b = 117;
                break;
            case 438:
                b = 122;
                break;
            case 448:
                b = 124;
                break;
            case 451:
                b = 33;
                break;
            // 461 to 476 alternate again: odd numbers take the smaller byte and even numbers the
            // one 32 above it, for example 467 → 85 and 468 → 117.
            case 461:
                b = 65;
                break;

            case 462:
                b = 97;
                break;
            case 463:
                b = 73;
                break;
            case 464:
                b = 105;
                break;
            case 465:
                b = 79;
                break;
            case 466:
                b = 111;
                break;
            case 467:
                b = 85;
                break;
            case 468:
                b = 117;
                break;
            case 469:
                b = 85;
                break;
            case 470:
                b = 117;
                break;
            case 471:
                b = 85;
                break;
            case 472:
                b = 117;
                break;
            case 473:
                b = 85;
                break;
            case 474:
                b = 117;
                break;
            case 475:
                b = 85;
                break;
            case 476:
                b = 117;
                break;
            case 478:
                b = 65;
                break;
            case 479:
                b = 97;
                break;

            // 477 and 480–483 have no case, so they return 63.
            case 484:
                b = 71;
                break;
            case 485:
                b = 103;
                break;
            case 486:
                b = 71;
                break;
            case 487:
                b = 103;
                break;
            case 488:
                b = 75;
                break;
            case 489:
                b = 107;
                break;

            case 490:
                b = 79;
                break;
            case 491:
                b = 111;
                break;
            case 492:
                b = 79;
                break;
            case 493:
                b = 111;
                break;
            case 496:
                b = 106;
                break;
            // Beyond 496 the listed chars are scattered; most of their bytes are below 128, but
            // some, such as 175, 180, 168, 176 and 184, fall in the upper identity block and
            // decode to those same numbers.
            case 609:
                b = 103;
                break;
            case 697:
                b = 39;
                break;
            case 698:
                b = 34;
                break;
            case 700:
                b = 39;
                break;
            case 708:
                b = 94;
                break;
            case 712:
                b = 39;
                break;
            case 713:
                b = 175;
                break;
            case 714:
                b = 180;
                break;
            case 715:
                b = 96;
                break;
            case 717:
                b = 95;
                break;
            case 730:
                b = 176;
                break;
            // In 768–818 several chars share one byte: 772 and 773 both give 175, and 817 and 818
            // both give 95, so after decoding these chars can no longer be told apart.
            case 768:
                b = 96;
                break;
            case 769:
                b = 180;
                break;
            case 770:
                b = 94;
                break;
            case 771:
                b = 126;
                break;
            case 772:
                b = 175;
                break;
            case 773:
                b = 175;
                break;
            case 776:
                b = 168;
                break;
            case 778:
                b = 176;
                break;
            case 782:
                b = 34;
                break;
            case 807:
                b = 184;
                break;

            case 817:
                b = 95;
                break;
            case 818:
                b = 95;
                break;
            case 894:
                b = 59;
                break;
            // 915 to 966 again give mostly bytes below 128, with 223 for 946 and 181 for 956 as
            // the exceptions.
            case 915:
                b = 71;
                break;

            case 920:
                b = 84;
                break;
            case 931:
                b = 83;
                break;
            case 934:
                b = 70;
                break;
            case 937:
                b = 79;
                break;
            case 945:
                b = 97;
                break;
            case 946:
                b = 223;
                break;

            case 948:
                b = 100;
                break;
            case 949:
                b = 101;
                break;
            case 956:
                b = 181;
                break;
            case 960:
                b = 112;
                break;
            case 963:
                b = 115;
                break;
            case 964:
                b = 116;
                break;
            case 966:
                b = 102;
                break;
            // 1211, 1417 and 1642 are isolated cases; their neighbours, such as 1212, return 63.
            case 1211:
                b = 104;
                break;
            case 1417:
                b = 58;
                break;
            case 1642:
                b = 37;
                break;
            // Seven consecutive chars, 8192 through 8198, all give 32, as does 12288 further down;
            // decoding returns char 32 for each of them.
            case 8192:
                b = 32;
                break;
            case 8193:
                b = 32;
                break;
            case 8194:
                b = 32;
                break;
            case 8195:
                b = 32;
                break;
            case 8196:
                b = 32;
                break;
            case 8197:
                b = 32;
                break;
            case 8198:
                b = 32;
                break;
            case 8208:
                b = 45;
                break;
            case 8209:
                b = 45;
                break;
            case 8215:
                b = 61;
                break;
            case 8228:
                b = 183;
                break;
            case 8242:
                b = 39;
                break;
            case 8245:
                b = 96;
                break;
            case 8260:
                b = 47;
                break;
            case 8304:
                b = 176;
                break;
            // 8308–8312 follow byte = ch - 8256, for example 8310 - 8256 = 54; 8304 has its own
            // case giving 176 instead, and 8305–8307 have no case and return 63.
            case 8308:
                b = 52;
                break;
            case 8309:
                b = 53;
                break;
            case 8310:
                b = 54;
                break;
            case 8311:
                b = 55;
                break;
            case 8312:
                b = 56;
                break;
            case 8319:
                b = 110;
                break;
            // 8320–8329 follow byte = ch - 8272, for example 8325 - 8272 = 53, while 8319 just
            // before the run gives 110.
            case 8320:
                b = 48;
                break;
            case 8321:
                b = 49;
                break;
            case 8322:
                b = 50;
                break;
            case 8323:
                b = 51;
                break;
            case 8324:
                b = 52;
                break;
            case 8325:
                b = 53;
                break;
            case 8326:
                b = 54;
                break;
            case 8327:
                b = 55;
                break;
            case 8328:
                b = 56;
                break;
            case 8329:
                b = 57;
                break;
            // 8353 and 8356 give 162 and 163, bytes in the upper identity block that decode to
            // those same numbers.
            case 8353:
                b = 162;
                break;

            case 8356:
                b = 163;
                break;

            case 8359:
                b = 80;
                break;
            // 8450–8500 almost all give bytes below 128, with 8491 → 197 as the exception; numbers
            // missing from the run, such as 8451 or 8498, return 63.
            case 8450:
                b = 67;
                break;
            case 8455:
                b = 69;
                break;
            case 8458:
                b = 103;
                break;
            case 8459:
                b = 72;
                break;
            case 8460:
                b = 72;
                break;
            case 8461:
                b = 72;
                break;
            case 8462:
                b = 104;
                break;
            case 8464:
                b = 73;
                break;
            case 8465:
                b = 73;
                break;
            case 8466:
                b = 76;
                break;
            case 8467:
                b = 108;
                break;
            case 8469:
                b = 78;
                break;
            case 8472:
                b = 80;
                break;
            case 8473:
                b = 80;
                break;
            case 8474:
                b = 81;
                break;
            case 8475:
                b = 82;
                break;
            case 8476:
                b = 82;
                break;
            case 8477:
                b = 82;
                break;
            case 8484:
                b = 90;
                break;
            case 8488:
                b = 90;
                break;
            case 8490:
                b = 75;
                break;
            case 8491:
                b = 197;
                break;
            case 8492:
                b = 66;
                break;
            case 8493:
                b = 67;
                break;
            case 8494:
                b = 101;
                break;
            case 8495:
                b = 101;
                break;
            case 8496:
                b = 69;
                break;
            case 8497:
                b = 70;
                break;
            case 8499:
                b = 77;
                break;
            case 8500:
                b = 111;
                break;
            // 8709–8811 map many chars to a few bytes; 8801, 8804 and 8805 all give 61.
            case 8709:
                b = 216;
                break;
            case 8722:
                b = 45;
                break;
            case 8723:
                b = 177;
                break;

            case 8725:
                b = 47;
                break;
            case 8726:
                b = 92;
                break;
            case 8727:
                b = 42;
                break;
            case 8728:
                b = 176;
                break;
            case 8729:
                b = 183;
                break;

            case 8730:
                b = 118;
                break;

            case 8734:
                b = 56;
                break;
            case 8739:
                b = 124;
                break;
            case 8745:
                b = 110;
                break;
            case 8758:
                b = 58;
                break;
            case 8764:
                b = 126;
                break;
            // 152 lies in 128–159, where byteToChar maps it to 0x02DC, so encoding 8776 and
            // decoding the byte gives char 732, not 8776.
            case 8776:
                b = 152;
                break;
            case 8801:
                b = 61;
                break;
            case 8804:
                b = 61;
                break;
            case 8805:
                b = 61;
                break;
            case 8810:
                b = 171;
                break;
            case 8811:
                b = 187;
                break;
            case 8901:
                b = 183;
                break;
            case 8962:
                b = 166;
                break;
            case 8963:
                b = 94;
                break;
            case 8976:
                b = 172;
                break;
            case 8992:
                b = 40;
                break;
            case 8993:
                b = 41;
                break;
            case 9001:
                b = 60;
                break;
            case 9002:
                b = 62;
                break;
            // 9472–9580 produce only three bytes, 45, 166 and 43, assigned case by case; numbers
            // in between such as 9473 have no case and return 63.
            case 9472:
                b = 45;
                break;
            case 9474:
                b = 166;
                break;
            case 9484:
                b = 43;
                break;
            case 9488:
                b = 43;
                break;
            case 9492:
                b = 43;
                break;
            case 9496:
                b = 43;
                break;
            case 9500:
                b = 43;
                break;
            case 9508:
                b = 166;
                break;
            case 9516:
                b = 45;
                break;
            case 9524:
                b = 45;
                break;
            case 9532:
                b = 43;
                break;
            case 9552:
                b = 45;
                break;
            case 9553:
                b = 166;
                break;
            case 9554:
                b = 43;
                break;
            case 9555:
                b = 43;
                break;
            case 9556:
                b = 43;
                break;
            case 9557:
                b = 43;
                break;
            case 9558:
                b = 43;
                break;
            case 9559:
                b = 43;
                break;
            case 9560:
                b = 43;
                break;
            case 9561:
                b = 43;
                break;
            case 9562:
                b = 43;
                break;
            case 9563:
                b = 43;
                break;
            case 9564:
                b = 43;
                break;
            case 9565:
                b = 43;
                break;
            case 9566:
                b = 166;
                break;
            case 9567:
                b = 166;
                break;
            case 9568:
                b = 166;
                break;
            case 9569:
                b = 166;
                break;
            case 9570:
                b = 166;
                break;
            case 9571:
                b = 166;
                break;
            case 9572:
                b = 45;
                break;
            case 9573:
                b = 45;
                break;
            case 9574:
                b = 45;
                break;
            case 9575:
                b = 45;
                break;
            case 9576:
                b = 45;
                break;
            case 9577:
                b = 45;
                break;
            case 9578:
                b = 43;
                break;
            case 9579:
                b = 43;
                break;
            case 9580:
                b = 43;
                break;
            // 9600–9632 all give 166 except 9600 (175) and 9604 (95); unlisted numbers in between,
            // such as 9601 or 9620, return 63.
            case 9600:
                b = 175;
                break;
            case 9604:
                b = 95;
                break;
            case 9608:
                b = 166;
                break;
            case 9612:
                b = 166;
                break;
            case 9616:
                b = 166;
                break;
            case 9617:
                b = 166;
                break;
            case 9618:
                b = 166;
                break;
            case 9619:
                b = 166;
                break;
            case 9632:
                b = 166;
                break;
            case 9788:
                b = 164;
                break;
            case 10072:
                b = 124;
                break;
            // 12288–12539 are isolated cases; 12296/12297 and 12298/12299 come in pairs with
            // outputs 60/62 and 171/187.
            case 12288:
                b = 32;
                break;
            case 12296:
                b = 60;
                break;
            case 12297:
                b = 62;
                break;
            case 12298:
                b = 171;
                break;
            case 12299:
                b = 187;
                break;
            case 12314:
                b = 91;
                break;
            case 12315:
                b = 93;
                break;
            case 12539:
                b = 183;
                break;
            // 65281–65374 follow byte = ch - 65248, for example 65313 - 65248 = 65. 65311 has no
            // case, but the default 63 equals 65311 - 65248, so the formula holds for the whole
            // run.
            case 65281:
                b = 33;
                break;
            case 65282:
                b = 34;
                break;
            case 65283:
                b = 35;
                break;
            case 65284:
                b = 36;
                break;
            case 65285:
                b = 37;
                break;
            case 65286:
                b = 38;
                break;
            case 65287:
                b = 39;
                break;
            case 65288:
                b = 40;
                break;
            case 65289:
                b = 41;
                break;
            case 65290:
                b = 42;
                break;
            case 65291:
                b = 43;
                break;
            case 65292:
                b = 44;
                break;
            case 65293:
                b = 45;
                break;
            case 65294:
                b = 46;
                break;
            case 65295:
                b = 47;
                break;
            case 65296:
                b = 48;
                break;
            case 65297:
                b = 49;
                break;
            case 65298:
                b = 50;
                break;
            case 65299:
                b = 51;
                break;
            case 65300:
                b = 52;
                break;
            case 65301:
                b = 53;
                break;
            case 65302:
                b = 54;
                break;
            case 65303:
                b = 55;
                break;
            case 65304:
                b = 56;
                break;
            case 65305:
                b = 57;
                break;
            case 65306:
                b = 58;
                break;
            case 65307:
                b = 59;
                break;
            case 65308:
                b = 60;
                break;
            case 65309:
                b = 61;
                break;
            case 65310:
                b = 62;
                break;
            case 65312:
                b = 64;
                break;
            case 65313:
                b = 65;
                break;
            case 65314:
                b = 66;
                break;
            case 65315:
                b = 67;
                break;
            case 65316:
                b = 68;
                break;
            case 65317:
                b = 69;
                break;
            case 65318:
                b = 70;
                break;
            case 65319:
                b = 71;
                break;
            case 65320:
                b = 72;
                break;
            case 65321:
                b = 73;
                break;
            case 65322:
                b = 74;
                break;
            case 65323:
                b = 75;
                break;
            case 65324:
                b = 76;
                break;
            case 65325:
                b = 77;
                break;
            case 65326:
                b = 78;
                break;
            case 65327:
                b = 79;
                break;
            case 65328:
                b = 80;
                break;
            case 65329:
                b = 81;
                break;
            case 65330:
                b = 82;
                break;
            case 65331:
                b = 83;
                break;
            case 65332:
                b = 84;
                break;
            case 65333:
                b = 85;
                break;
            case 65334:
                b = 86;
                break;
            case 65335:
                b = 87;
                break;
            case 65336:
                b = 88;
                break;
            case 65337:
                b = 89;
                break;
            case 65338:
                b = 90;
                break;
            case 65339:
                b = 91;
                break;
            case 65340:
                b = 92;
                break;
            case 65341:
                b = 93;
                break;
            case 65342:
                b = 94;
                break;
            case 65343:
                b = 95;
                break;
            case 65344:
                b = 96;
                break;
            case 65345:
                b = 97;
                break;
            case 65346:
                b = 98;
                break;
            case 65347:
                b = 99;
                break;
            case 65348:
                b = 100;
                break;
            case 65349:
                b = 101;
                break;
            case 65350:
                b = 102;
                break;
            case 65351:
                b = 103;
                break;
            case 65352:
                b = 104;
                break;
            case 65353:
                b = 105;
                break;
            case 65354:
                b = 106;
                break;
            case 65355:
                b = 107;
                break;
            case 65356:
                b = 108;
                break;
            case 65357:
                b = 109;
                break;
            case 65358:
                b = 110;
                break;
            case 65359:
                b = 111;
                break;
            case 65360:
                b = 112;
                break;
            case 65361:
                b = 113;
                break;
            case 65362:
                b = 114;
                break;
            case 65363:
                b = 115;
                break;
            case 65364:
                b = 116;
                break;
            case 65365:
                b = 117;
                break;
            case 65366:
                b = 118;
                break;
            case 65367:
                b = 119;
                break;
            case 65368:
                b = 120;
                break;
            case 65369:
                b = 121;
                break;
            case 65370:
                b = 122;
                break;
            case 65371:
                b = 123;
                break;
            case 65372:
                b = 124;
                break;
            case 65373:
                b = 125;
                break;
            // 65374 is the highest case label; every char above it, 65375 to 65535, ends at
            // default.
            case 65374:
                b = 126;
                break;
            // Default covers every char that neither encodeTable nor any case lists, for example
            // 0x0080, 383, or either half of a surrogate pair, since no case lies between 55296
            // and 57343; a character beyond the Basic Multilingual Plane whose two chars are
            // encoded one at a time therefore yields two separate 63 bytes.
            default:
                b = 63;
                break;
        }

        // Every value b can hold lies in 0–255, so the narrowing never wraps to an unrelated
        // value; results from 128 to 255 become negative bytes, for example 208 becomes -48, which
        // byteToChar's mask reads back as 208.
        return (byte) b;
    }

}
