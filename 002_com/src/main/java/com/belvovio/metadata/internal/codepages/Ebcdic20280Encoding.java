/*
 * Converts between single bytes and characters using a fixed 256-entry table for code page 20280.
 * The table is kept in two static maps that every instance shares. The static initializer fills
 * byteToChar with one entry for each byte value from 0x00 to 0xFF, then inverts it into
 * charToByte, so both maps are complete before any constructor or method runs. decodeByte looks a
 * byte up in byteToChar. encodeChar looks a character up in charToByte; if it is absent, it tries
 * a switch of extra code points and finally a default byte.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Ebcdic20280Encoding extends SingleByteEncoding2 {

    public Ebcdic20280Encoding() {
        // Passes the code page number 20280 to the parent. The tables are static and construction
        // does not touch them, so creating several instances builds no extra maps.
        super(20280);
    }

    /**
     * Keys are unsigned byte values 0 to 255 stored as Integer, and values are char codes stored
     * as Integer. decodeByte depends on every key in that range being present, since a missing key
     * would make get return null and intValue throw.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToChar, keyed by char code. It stays empty until the loop at the end of the
     * static block runs and gains entries only there. Its keys are Integer, so lookups must pass
     * an int rather than a char.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    static {
        // Entries run in order from 0x00 to 0xFF, one per byte value, 256 in all. Keep that
        // coverage when editing, because decodeByte has no fallback for an absent key.
        byteToChar.put(0x00, 0x00);
        byteToChar.put(0x01, 0x01);
        byteToChar.put(0x02, 0x02);
        byteToChar.put(0x03, 0x03);
        byteToChar.put(0x04, 0x9C);
        byteToChar.put(0x05, 0x09);
        byteToChar.put(0x06, 0x86);
        byteToChar.put(0x07, 0x7F);
        byteToChar.put(0x08, 0x97);
        byteToChar.put(0x09, 0x8D);
        byteToChar.put(0x0A, 0x8E);
        byteToChar.put(0x0B, 0x0B);
        byteToChar.put(0x0C, 0x0C);
        byteToChar.put(0x0D, 0x0D);
        byteToChar.put(0x0E, 0x0E);
        byteToChar.put(0x0F, 0x0F);
        byteToChar.put(0x10, 0x10);
        byteToChar.put(0x11, 0x11);
        byteToChar.put(0x12, 0x12);
        byteToChar.put(0x13, 0x13);
        byteToChar.put(0x14, 0x9D);
        byteToChar.put(0x15, 0x85);
        byteToChar.put(0x16, 0x08);
        byteToChar.put(0x17, 0x87);
        byteToChar.put(0x18, 0x18);
        byteToChar.put(0x19, 0x19);
        byteToChar.put(0x1A, 0x92);
        byteToChar.put(0x1B, 0x8F);
        byteToChar.put(0x1C, 0x1C);
        byteToChar.put(0x1D, 0x1D);
        byteToChar.put(0x1E, 0x1E);
        byteToChar.put(0x1F, 0x1F);
        byteToChar.put(0x20, 0x80);
        byteToChar.put(0x21, 0x81);
        byteToChar.put(0x22, 0x82);
        byteToChar.put(0x23, 0x83);
        byteToChar.put(0x24, 0x84);
        byteToChar.put(0x25, 0x0A);
        byteToChar.put(0x26, 0x17);
        byteToChar.put(0x27, 0x1B);
        byteToChar.put(0x28, 0x88);
        byteToChar.put(0x29, 0x89);
        byteToChar.put(0x2A, 0x8A);
        byteToChar.put(0x2B, 0x8B);
        byteToChar.put(0x2C, 0x8C);
        byteToChar.put(0x2D, 0x05);
        byteToChar.put(0x2E, 0x06);
        byteToChar.put(0x2F, 0x07);
        byteToChar.put(0x30, 0x90);
        byteToChar.put(0x31, 0x91);
        byteToChar.put(0x32, 0x16);
        byteToChar.put(0x33, 0x93);
        byteToChar.put(0x34, 0x94);
        byteToChar.put(0x35, 0x95);
        byteToChar.put(0x36, 0x96);
        byteToChar.put(0x37, 0x04);
        byteToChar.put(0x38, 0x98);
        byteToChar.put(0x39, 0x99);
        byteToChar.put(0x3A, 0x9A);
        byteToChar.put(0x3B, 0x9B);
        byteToChar.put(0x3C, 0x14);
        byteToChar.put(0x3D, 0x15);
        byteToChar.put(0x3E, 0x9E);
        byteToChar.put(0x3F, 0x1A);
        byteToChar.put(0x40, 0x20);
        byteToChar.put(0x41, 0xA0);
        byteToChar.put(0x42, 0xE2);
        byteToChar.put(0x43, 0xE4);
        byteToChar.put(0x44, 0x7B);
        byteToChar.put(0x45, 0xE1);
        byteToChar.put(0x46, 0xE3);
        byteToChar.put(0x47, 0xE5);
        byteToChar.put(0x48, 0x5C);
        byteToChar.put(0x49, 0xF1);
        byteToChar.put(0x4A, 0xB0);
        byteToChar.put(0x4B, 0x2E);
        byteToChar.put(0x4C, 0x3C);
        byteToChar.put(0x4D, 0x28);
        byteToChar.put(0x4E, 0x2B);
        byteToChar.put(0x4F, 0x21);
        byteToChar.put(0x50, 0x26);
        byteToChar.put(0x51, 0x5D);
        byteToChar.put(0x52, 0xEA);
        byteToChar.put(0x53, 0xEB);
        byteToChar.put(0x54, 0x7D);
        byteToChar.put(0x55, 0xED);
        byteToChar.put(0x56, 0xEE);
        byteToChar.put(0x57, 0xEF);
        byteToChar.put(0x58, 0x7E);
        byteToChar.put(0x59, 0xDF);
        byteToChar.put(0x5A, 0xE9);
        byteToChar.put(0x5B, 0x24);
        byteToChar.put(0x5C, 0x2A);
        byteToChar.put(0x5D, 0x29);
        byteToChar.put(0x5E, 0x3B);
        byteToChar.put(0x5F, 0x5E);
        byteToChar.put(0x60, 0x2D);
        byteToChar.put(0x61, 0x2F);
        byteToChar.put(0x62, 0xC2);
        byteToChar.put(0x63, 0xC4);
        byteToChar.put(0x64, 0xC0);
        byteToChar.put(0x65, 0xC1);
        byteToChar.put(0x66, 0xC3);
        byteToChar.put(0x67, 0xC5);
        byteToChar.put(0x68, 0xC7);
        byteToChar.put(0x69, 0xD1);
        byteToChar.put(0x6A, 0xF2);
        byteToChar.put(0x6B, 0x2C);
        byteToChar.put(0x6C, 0x25);
        byteToChar.put(0x6D, 0x5F);
        byteToChar.put(0x6E, 0x3E);
        byteToChar.put(0x6F, 0x3F);
        byteToChar.put(0x70, 0xF8);
        byteToChar.put(0x71, 0xC9);
        byteToChar.put(0x72, 0xCA);
        byteToChar.put(0x73, 0xCB);
        byteToChar.put(0x74, 0xC8);
        byteToChar.put(0x75, 0xCD);
        byteToChar.put(0x76, 0xCE);
        byteToChar.put(0x77, 0xCF);
        byteToChar.put(0x78, 0xCC);
        byteToChar.put(0x79, 0xF9);
        byteToChar.put(0x7A, 0x3A);
        byteToChar.put(0x7B, 0xA3);
        byteToChar.put(0x7C, 0xA7);
        byteToChar.put(0x7D, 0x27);
        byteToChar.put(0x7E, 0x3D);
        byteToChar.put(0x7F, 0x22);
        // From 0x80 up, the keys stored here are negative when held as Java byte values, which is
        // why encodeChar's narrowing and decodeByte's 0xFF mask must stay paired.
        byteToChar.put(0x80, 0xD8);
        byteToChar.put(0x81, 0x61);
        byteToChar.put(0x82, 0x62);
        byteToChar.put(0x83, 0x63);
        byteToChar.put(0x84, 0x64);
        byteToChar.put(0x85, 0x65);
        byteToChar.put(0x86, 0x66);
        byteToChar.put(0x87, 0x67);
        byteToChar.put(0x88, 0x68);
        byteToChar.put(0x89, 0x69);
        byteToChar.put(0x8A, 0xAB);
        byteToChar.put(0x8B, 0xBB);
        byteToChar.put(0x8C, 0xF0);
        byteToChar.put(0x8D, 0xFD);
        byteToChar.put(0x8E, 0xFE);
        byteToChar.put(0x8F, 0xB1);
        byteToChar.put(0x90, 0x5B);
        byteToChar.put(0x91, 0x6A);
        byteToChar.put(0x92, 0x6B);
        byteToChar.put(0x93, 0x6C);
        byteToChar.put(0x94, 0x6D);
        byteToChar.put(0x95, 0x6E);
        byteToChar.put(0x96, 0x6F);
        byteToChar.put(0x97, 0x70);
        byteToChar.put(0x98, 0x71);
        byteToChar.put(0x99, 0x72);
        byteToChar.put(0x9A, 0xAA);
        byteToChar.put(0x9B, 0xBA);
        byteToChar.put(0x9C, 0xE6);
        byteToChar.put(0x9D, 0xB8);
        byteToChar.put(0x9E, 0xC6);
        byteToChar.put(0x9F, 0xA4);
        byteToChar.put(0xA0, 0xB5);
        byteToChar.put(0xA1, 0xEC);
        byteToChar.put(0xA2, 0x73);
        byteToChar.put(0xA3, 0x74);
        byteToChar.put(0xA4, 0x75);
        byteToChar.put(0xA5, 0x76);
        byteToChar.put(0xA6, 0x77);
        byteToChar.put(0xA7, 0x78);
        byteToChar.put(0xA8, 0x79);
        byteToChar.put(0xA9, 0x7A);
        byteToChar.put(0xAA, 0xA1);
        byteToChar.put(0xAB, 0xBF);
        byteToChar.put(0xAC, 0xD0);
        byteToChar.put(0xAD, 0xDD);
        byteToChar.put(0xAE, 0xDE);
        byteToChar.put(0xAF, 0xAE);
        byteToChar.put(0xB0, 0xA2);
        byteToChar.put(0xB1, 0x23);
        byteToChar.put(0xB2, 0xA5);
        byteToChar.put(0xB3, 0xB7);
        byteToChar.put(0xB4, 0xA9);
        byteToChar.put(0xB5, 0x40);
        byteToChar.put(0xB6, 0xB6);
        byteToChar.put(0xB7, 0xBC);
        byteToChar.put(0xB8, 0xBD);
        byteToChar.put(0xB9, 0xBE);
        byteToChar.put(0xBA, 0xAC);
        byteToChar.put(0xBB, 0x7C);
        byteToChar.put(0xBC, 0xAF);
        byteToChar.put(0xBD, 0xA8);
        byteToChar.put(0xBE, 0xB4);
        byteToChar.put(0xBF, 0xD7);
        byteToChar.put(0xC0, 0xE0);
        byteToChar.put(0xC1, 0x41);
        byteToChar.put(0xC2, 0x42);
        byteToChar.put(0xC3, 0x43);
        byteToChar.put(0xC4, 0x44);
        byteToChar.put(0xC5, 0x45);
        byteToChar.put(0xC6, 0x46);
        byteToChar.put(0xC7, 0x47);
        byteToChar.put(0xC8, 0x48);
        byteToChar.put(0xC9, 0x49);
        byteToChar.put(0xCA, 0xAD);
        byteToChar.put(0xCB, 0xF4);
        byteToChar.put(0xCC, 0xF6);
        byteToChar.put(0xCD, 0xA6);
        byteToChar.put(0xCE, 0xF3);
        byteToChar.put(0xCF, 0xF5);
        byteToChar.put(0xD0, 0xE8);
        byteToChar.put(0xD1, 0x4A);
        byteToChar.put(0xD2, 0x4B);
        byteToChar.put(0xD3, 0x4C);
        byteToChar.put(0xD4, 0x4D);
        byteToChar.put(0xD5, 0x4E);
        byteToChar.put(0xD6, 0x4F);
        byteToChar.put(0xD7, 0x50);
        byteToChar.put(0xD8, 0x51);
        byteToChar.put(0xD9, 0x52);
        byteToChar.put(0xDA, 0xB9);
        byteToChar.put(0xDB, 0xFB);
        byteToChar.put(0xDC, 0xFC);
        byteToChar.put(0xDD, 0x60);
        byteToChar.put(0xDE, 0xFA);
        byteToChar.put(0xDF, 0xFF);
        byteToChar.put(0xE0, 0xE7);
        byteToChar.put(0xE1, 0xF7);
        byteToChar.put(0xE2, 0x53);
        byteToChar.put(0xE3, 0x54);
        byteToChar.put(0xE4, 0x55);
        byteToChar.put(0xE5, 0x56);
        byteToChar.put(0xE6, 0x57);
        byteToChar.put(0xE7, 0x58);
        byteToChar.put(0xE8, 0x59);
        byteToChar.put(0xE9, 0x5A);
        byteToChar.put(0xEA, 0xB2);
        byteToChar.put(0xEB, 0xD4);
        byteToChar.put(0xEC, 0xD6);
        byteToChar.put(0xED, 0xD2);
        byteToChar.put(0xEE, 0xD3);
        byteToChar.put(0xEF, 0xD5);
        byteToChar.put(0xF0, 0x30);
        byteToChar.put(0xF1, 0x31);
        byteToChar.put(0xF2, 0x32);
        byteToChar.put(0xF3, 0x33);
        byteToChar.put(0xF4, 0x34);
        byteToChar.put(0xF5, 0x35);
        byteToChar.put(0xF6, 0x36);
        byteToChar.put(0xF7, 0x37);
        byteToChar.put(0xF8, 0x38);
        byteToChar.put(0xF9, 0x39);
        byteToChar.put(0xFA, 0xB3);
        byteToChar.put(0xFB, 0xDB);
        byteToChar.put(0xFC, 0xDC);
        byteToChar.put(0xFD, 0xD9);
        byteToChar.put(0xFE, 0xDA);
        // Last entry; after it every unsigned byte value has a mapping, and every stored char code
        // is at most 0xFF.
        byteToChar.put(0xFF, 0x9F);

        // build other direction
        for (Map.Entry<Integer, Integer> pair : byteToChar.entrySet()) {
            // Each char code from the table becomes a key pointing back to its byte. If two bytes
            // ever mapped to the same char, only one would survive, and which one would depend on
            // HashMap iteration order. The encode direction would then no longer invert the other
            // byte.
            charToByte.put(pair.getValue(), pair.getKey());
        }
    }

    /**
     * Resolves a char to one byte in three steps: the inverted table, then the switch of extra
     * code points, then a default byte. It never throws and never signals that a character was
     * unmappable. Every char code in the table is at most 0xFF, so any char above that always
     * reaches the switch.
     */
    @Override
    protected byte encodeChar(char chr) {
        byte result;
        // Widening to int matters because charToByte has Integer keys. Passing chr directly would
        // box it as a Character, which never equals an Integer key, so every lookup would miss and
        // fall through to the switch.
        int chr2 = chr;
        if (charToByte.containsKey(chr2))
        {
            // The stored Integer lies in 0 to 255 and byteValue narrows it, so values from 128 up
            // become negative bytes; for example, 0xF0 (240) becomes -16. decodeByte masks with
            // 0xFF to recover 240.
            result = charToByte.get(chr2).byteValue();
        }
        else
        {
            // fullwidth forms and a few other characters fall back to their narrow equivalents
            switch(chr)
            {
                // Each case casts an int literal to byte, and literals above 127 wrap the same
                // way. So (byte)240 is the byte that byteToChar keys as 0xF0 and decodes to 0x30;
                // the ten cases here map 65296 to 65305 onto 0xF0 to 0xF9.
                case 65296: result = (byte)240; break;
                case 65297: result = (byte)241; break;
                case 65298: result = (byte)242; break;
                case 65299: result = (byte)243; break;
                case 65300: result = (byte)244; break;
                case 65301: result = (byte)245; break;
                case 65302: result = (byte)246; break;
                case 65303: result = (byte)247; break;
                case 65304: result = (byte)248; break;
                case 65305: result = (byte)249; break;
                // This group maps 65313 to 65338 onto three runs of bytes: 193 to 201, 209 to 217
                // and 226 to 233. These follow the table, where 0xC1 to 0xC9, 0xD1 to 0xD9 and
                // 0xE2 to 0xE9 decode to the consecutive char codes 0x41 to 0x5A.
                case 65313: result = (byte)193; break;
                case 65314: result = (byte)194; break;
                case 65315: result = (byte)195; break;
                case 65316: result = (byte)196; break;
                case 65317: result = (byte)197; break;
                case 65318: result = (byte)198; break;
                case 65319: result = (byte)199; break;
                case 65320: result = (byte)200; break;
                case 65321: result = (byte)201; break;
                case 65322: result = (byte)209; break;
                case 65323: result = (byte)210; break;
                case 65324: result = (byte)211; break;
                case 65325: result = (byte)212; break;
                case 65326: result = (byte)213; break;
                case 65327: result = (byte)214; break;
                case 65328: result = (byte)215; break;
                case 65329: result = (byte)216; break;
                case 65330: result = (byte)217; break;
                case 65331: result = (byte)226; break;
                case 65332: result = (byte)227; break;
                case 65333: result = (byte)228; break;
                case 65334: result = (byte)229; break;
                case 65335: result = (byte)230; break;
                case 65336: result = (byte)231; break;
                case 65337: result = (byte)232; break;
                case 65338: result = (byte)233; break;
                // Same pattern for 65345 to 65370: bytes 129 to 137, 145 to 153 and 162 to 169,
                // which the table decodes to the consecutive char codes 0x61 to 0x7A.
                case 65345: result = (byte)129; break;
                case 65346: result = (byte)130; break;
                case 65347: result = (byte)131; break;
                case 65348: result = (byte)132; break;
                case 65349: result = (byte)133; break;
                case 65350: result = (byte)134; break;
                case 65351: result = (byte)135; break;
                case 65352: result = (byte)136; break;
                case 65353: result = (byte)137; break;
                case 65354: result = (byte)145; break;
                case 65355: result = (byte)146; break;
                case 65356: result = (byte)147; break;
                case 65357: result = (byte)148; break;
                case 65358: result = (byte)149; break;
                case 65359: result = (byte)150; break;
                case 65360: result = (byte)151; break;
                case 65361: result = (byte)152; break;
                case 65362: result = (byte)153; break;
                case 65363: result = (byte)162; break;
                case 65364: result = (byte)163; break;
                case 65365: result = (byte)164; break;
                case 65366: result = (byte)165; break;
                case 65367: result = (byte)166; break;
                case 65368: result = (byte)167; break;
                case 65369: result = (byte)168; break;
                case 65370: result = (byte)169; break;
                // From here the cases are not in numeric order. That has no effect on the result,
                // since each case value appears once and only the matching case runs.
                case 65281: result = (byte)79;  break;
                case 65282: result = (byte)127; break;
                case 65283: result = (byte)177; break;
                case 65284: result = (byte)91;  break;
                case 65285: result = (byte)108; break;
                case 65286: result = (byte)80;  break;
                case 65287: result = (byte)125; break;
                case 65288: result = (byte)77;  break;
                case 65289: result = (byte)93;  break;
                case 65290: result = (byte)92;  break;
                case 65291: result = (byte)78;  break;
                case 65292: result = (byte)107; break;
                case 65293: result = (byte)96;  break;
                case 65294: result = (byte)75;  break;
                case 65295: result = (byte)97;  break;
                case 65306: result = (byte)122; break;
                case 65307: result = (byte)94;  break;
                case 65308: result = (byte)76;  break;
                case 65309: result = (byte)126; break;
                case 65310: result = (byte)110; break;
                // Example: 65312 yields (byte)181, which is 0xB5, and byteToChar decodes that to
                // 0x40. Encoding then decoding returns 0x40 rather than 65312, so these fallbacks
                // are one-way; decodeByte never produces a code point above 0xFF.
                case 65312: result = (byte)181; break;
                case 65339: result = (byte)144; break;
                case 65340: result = (byte)72;  break;
                case 65341: result = (byte)81;  break;
                case 65342: result = (byte)95;  break;
                case 65343: result = (byte)109; break;
                case 65344: result = (byte)221; break;
                case 65371: result = (byte)68;  break;
                case 65373: result = (byte)84;  break;
                case 65374: result = (byte)88;  break;
                case 65372: result = (byte)187; break;
                // Two code points outside the 65281 to 65374 block: 376 goes to 232 (0xE8, decoded
                // as 0x59) and 8254 goes to 188 (0xBC, decoded as 0xAF).
                case 376:   result = (byte)232; break;
                case 8254:  result = (byte)188; break;
                // Any char that reaches here becomes 111, which is 0x6F and decodes to 0x3F; a
                // char that is one half of a surrogate pair is unlisted and lands here as well.
                // Callers cannot tell this substitution from a char that really maps to 0x6F,
                // because charToByte also maps 0x3F to 0x6F.
                default:    result = (byte)111; break;
            }
        };
        // result is assigned on every path, from the map, from one switch case or from the
        // default. That definite assignment is what lets it be read here without an initializer.
        return result;
    }

    @Override
    protected char decodeByte(byte b) {
        // Masking with 0xFF turns the signed byte into 0 to 255, matching the keys; for example,
        // byte -64 becomes 192 (0xC0), which maps to 0xE0. Because the table holds all 256 keys,
        // get never returns null here. The cast to char keeps the value intact, since every stored
        // value is at most 0xFF.
        return (char) byteToChar.get(b & 0xFF).intValue();
    }
}
