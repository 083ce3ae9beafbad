/*
 * Converts between single bytes and 16-bit characters through a fixed 256-entry table, and plugs
 * into SingleByteEncoding2 through two protected per-unit overrides. A static initializer fills a
 * byte-to-character map for every byte value 0 to 255 and then inverts it into a character-to-byte
 * map, so both maps are shared by every instance and are complete before any constructor runs.
 * Decoding is a single lookup on the unsigned byte value. Encoding tries the inverted map first,
 * then a switch of substitute bytes, and finally the byte 63. Bytes 0 to 160 decode to the same
 * number, while from 161 upward some bytes decode to other codes.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds no instance fields; everything the two conversions need lives in static state, so any two
 * instances behave identically and only differ in what the base class does with them.
 */
public class Iso88593Encoding extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value (0 to 255) with the decoded character code as value; after the
     * static block every key in that range is present exactly once. The field is static and not
     * final, so it is shared by all instances, and a later put would change decoding everywhere
     * while leaving charToByteMap out of step, because the inverse is built only once.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<Integer, Integer>();
    /**
     * Inverse of byteToCharMap, filled by the loop at the end of the static block and empty until
     * then. The 256 values in byteToCharMap are all distinct, so this map also ends with 256
     * entries, and every character it holds encodes to the one byte that decodes back to it.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<Integer, Integer>();

    /**
     * Runs once at class initialization, before any instance exists, so encodeChar and decodeByte
     * only ever see fully filled maps. Order inside matters: all puts must come first, because the
     * inversion loop copies only the entries present when it runs.
     */
    static
    {
        // Keys and values are autoboxed to Integer, the same boxed type that encodeChar and
        // decodeByte look up with, so the equals-based HashMap lookups match.
        byteToCharMap.put((int)0, (int) 0);
        byteToCharMap.put((int)1, (int) 1);
        byteToCharMap.put((int)2, (int) 2);
        byteToCharMap.put((int)3, (int) 3);
        byteToCharMap.put((int)4, (int) 4);
        byteToCharMap.put((int)5, (int) 5);
        byteToCharMap.put((int)6, (int) 6);
        byteToCharMap.put((int)7, (int) 7);
        byteToCharMap.put((int)8, (int) 8);
        byteToCharMap.put((int)9, (int) 9);
        byteToCharMap.put((int)10, (int) 10);
        byteToCharMap.put((int)11, (int) 11);
        byteToCharMap.put((int)12, (int) 12);
        byteToCharMap.put((int)13, (int) 13);
        byteToCharMap.put((int)14, (int) 14);
        byteToCharMap.put((int)15, (int) 15);
        byteToCharMap.put((int)16, (int) 16);
        byteToCharMap.put((int)17, (int) 17);
        byteToCharMap.put((int)18, (int) 18);
        byteToCharMap.put((int)19, (int) 19);
        byteToCharMap.put((int)20, (int) 20);
        byteToCharMap.put((int)21, (int) 21);
        byteToCharMap.put((int)22, (int) 22);
        byteToCharMap.put((int)23, (int) 23);
        byteToCharMap.put((int)24, (int) 24);
        byteToCharMap.put((int)25, (int) 25);
        byteToCharMap.put((int)26, (int) 26);
        byteToCharMap.put((int)27, (int) 27);
        byteToCharMap.put((int)28, (int) 28);
        byteToCharMap.put((int)29, (int) 29);
        byteToCharMap.put((int)30, (int) 30);
        byteToCharMap.put((int)31, (int) 31);
        byteToCharMap.put((int)32, (int) 32);
        byteToCharMap.put((int)33, (int) 33);
        byteToCharMap.put((int)34, (int) 34);
        byteToCharMap.put((int)35, (int) 35);
        byteToCharMap.put((int)36, (int) 36);
        byteToCharMap.put((int)37, (int) 37);
        byteToCharMap.put((int)38, (int) 38);
        byteToCharMap.put((int)39, (int) 39);
        byteToCharMap.put((int)40, (int) 40);
        byteToCharMap.put((int)41, (int) 41);
        byteToCharMap.put((int)42, (int) 42);
        byteToCharMap.put((int)43, (int) 43);
        byteToCharMap.put((int)44, (int) 44);
        byteToCharMap.put((int)45, (int) 45);
        byteToCharMap.put((int)46, (int) 46);
        byteToCharMap.put((int)47, (int) 47);
        byteToCharMap.put((int)48, (int) 48);
        byteToCharMap.put((int)49, (int) 49);
        byteToCharMap.put((int)50, (int) 50);
        byteToCharMap.put((int)51, (int) 51);
        byteToCharMap.put((int)52, (int) 52);
        byteToCharMap.put((int)53, (int) 53);
        byteToCharMap.put((int)54, (int) 54);
        byteToCharMap.put((int)55, (int) 55);
        byteToCharMap.put((int)56, (int) 56);
        byteToCharMap.put((int)57, (int) 57);
        byteToCharMap.put((int)58, (int) 58);
        byteToCharMap.put((int)59, (int) 59);
        byteToCharMap.put((int)60, (int) 60);
        byteToCharMap.put((int)61, (int) 61);
        byteToCharMap.put((int)62, (int) 62);
        byteToCharMap.put((int)63, (int) 63);
        byteToCharMap.put((int)64, (int) 64);
        byteToCharMap.put((int)65, (int) 65);
        byteToCharMap.put((int)66, (int) 66);
        byteToCharMap.put((int)67, (int) 67);
        byteToCharMap.put((int)68, (int) 68);
        byteToCharMap.put((int)69, (int) 69);
        byteToCharMap.put((int)70, (int) 70);
        byteToCharMap.put((int)71, (int) 71);
        byteToCharMap.put((int)72, (int) 72);
        byteToCharMap.put((int)73, (int) 73);
        byteToCharMap.put((int)74, (int) 74);
        byteToCharMap.put((int)75, (int) 75);
        byteToCharMap.put((int)76, (int) 76);
        byteToCharMap.put((int)77, (int) 77);
        byteToCharMap.put((int)78, (int) 78);
        byteToCharMap.put((int)79, (int) 79);
        byteToCharMap.put((int)80, (int) 80);
        byteToCharMap.put((int)81, (int) 81);
        byteToCharMap.put((int)82, (int) 82);
        byteToCharMap.put((int)83, (int) 83);
        byteToCharMap.put((int)84, (int) 84);
        byteToCharMap.put((int)85, (int) 85);
        byteToCharMap.put((int)86, (int) 86);
        byteToCharMap.put((int)87, (int) 87);
        byteToCharMap.put((int)88, (int) 88);
        byteToCharMap.put((int)89, (int) 89);
        byteToCharMap.put((int)90, (int) 90);
        byteToCharMap.put((int)91, (int) 91);
        byteToCharMap.put((int)92, (int) 92);
        byteToCharMap.put((int)93, (int) 93);
        byteToCharMap.put((int)94, (int) 94);
        byteToCharMap.put((int)95, (int) 95);
        byteToCharMap.put((int)96, (int) 96);
        byteToCharMap.put((int)97, (int) 97);
        byteToCharMap.put((int)98, (int) 98);
        byteToCharMap.put((int)99, (int) 99);
        byteToCharMap.put((int)100, (int) 100);
        byteToCharMap.put((int)101, (int) 101);
        byteToCharMap.put((int)102, (int) 102);
        byteToCharMap.put((int)103, (int) 103);
        byteToCharMap.put((int)104, (int) 104);
        byteToCharMap.put((int)105, (int) 105);
        byteToCharMap.put((int)106, (int) 106);
        byteToCharMap.put((int)107, (int) 107);
        byteToCharMap.put((int)108, (int) 108);
        byteToCharMap.put((int)109, (int) 109);
        byteToCharMap.put((int)110, (int) 110);
        byteToCharMap.put((int)111, (int) 111);
        byteToCharMap.put((int)112, (int) 112);
        byteToCharMap.put((int)113, (int) 113);
        byteToCharMap.put((int)114, (int) 114);
        byteToCharMap.put((int)115, (int) 115);
        byteToCharMap.put((int)116, (int) 116);
        byteToCharMap.put((int)117, (int) 117);
        byteToCharMap.put((int)118, (int) 118);
        byteToCharMap.put((int)119, (int) 119);
        byteToCharMap.put((int)120, (int) 120);
        byteToCharMap.put((int)121, (int) 121);
        byteToCharMap.put((int)122, (int) 122);
        byteToCharMap.put((int)123, (int) 123);
        byteToCharMap.put((int)124, (int) 124);
        byteToCharMap.put((int)125, (int) 125);
        byteToCharMap.put((int)126, (int) 126);
        byteToCharMap.put((int)127, (int) 127);
        byteToCharMap.put((int)128, (int) 128);
        byteToCharMap.put((int)129, (int) 129);
        byteToCharMap.put((int)130, (int) 130);
        byteToCharMap.put((int)131, (int) 131);
        byteToCharMap.put((int)132, (int) 132);
        byteToCharMap.put((int)133, (int) 133);
        byteToCharMap.put((int)134, (int) 134);
        byteToCharMap.put((int)135, (int) 135);
        byteToCharMap.put((int)136, (int) 136);
        byteToCharMap.put((int)137, (int) 137);
        byteToCharMap.put((int)138, (int) 138);
        byteToCharMap.put((int)139, (int) 139);
        byteToCharMap.put((int)140, (int) 140);
        byteToCharMap.put((int)141, (int) 141);
        byteToCharMap.put((int)142, (int) 142);
        byteToCharMap.put((int)143, (int) 143);
        byteToCharMap.put((int)144, (int) 144);
        byteToCharMap.put((int)145, (int) 145);
        byteToCharMap.put((int)146, (int) 146);
        byteToCharMap.put((int)147, (int) 147);
        byteToCharMap.put((int)148, (int) 148);
        byteToCharMap.put((int)149, (int) 149);
        byteToCharMap.put((int)150, (int) 150);
        byteToCharMap.put((int)151, (int) 151);
        byteToCharMap.put((int)152, (int) 152);
        byteToCharMap.put((int)153, (int) 153);
        byteToCharMap.put((int)154, (int) 154);
        byteToCharMap.put((int)155, (int) 155);
        byteToCharMap.put((int)156, (int) 156);
        byteToCharMap.put((int)157, (int) 157);
        byteToCharMap.put((int)158, (int) 158);
        byteToCharMap.put((int)159, (int) 159);
        // Up to and including 160 every byte decodes to the same number, so byte 65 gives
        // character 65 and, through the inverse map, character 65 encodes back to byte 65.
        byteToCharMap.put((int)160, (int) 160);
        // From here some bytes decode to a different code: byte 161 gives 294, so
        // decodeByte((byte)161) returns (char)294 and encodeChar((char)294) returns byte 161,
        // which Java holds as -95. Character 161 is a value nowhere in this table, so encodeChar
        // sends it to the switch instead.
        byteToCharMap.put((int)161, (int) 294);
        byteToCharMap.put((int)162, (int) 728);
        byteToCharMap.put((int)163, (int) 163);
        byteToCharMap.put((int)164, (int) 164);
        // Bytes 165, 174, 190, 195, 208, 227 and 240 decode to the consecutive codes 63477 to
        // 63483, so encodeChar((char)63477) returns byte 165, while character 165 itself is not in
        // the inverse map and the switch turns it into byte 89.
        byteToCharMap.put((int)165, (int) 63477);
        byteToCharMap.put((int)166, (int) 292);
        byteToCharMap.put((int)167, (int) 167);
        byteToCharMap.put((int)168, (int) 168);
        byteToCharMap.put((int)169, (int) 304);
        byteToCharMap.put((int)170, (int) 350);
        byteToCharMap.put((int)171, (int) 286);
        byteToCharMap.put((int)172, (int) 308);
        byteToCharMap.put((int)173, (int) 173);
        byteToCharMap.put((int)174, (int) 63478);
        byteToCharMap.put((int)175, (int) 379);
        byteToCharMap.put((int)176, (int) 176);
        byteToCharMap.put((int)177, (int) 295);
        byteToCharMap.put((int)178, (int) 178);
        byteToCharMap.put((int)179, (int) 179);
        byteToCharMap.put((int)180, (int) 180);
        byteToCharMap.put((int)181, (int) 181);
        byteToCharMap.put((int)182, (int) 293);
        byteToCharMap.put((int)183, (int) 183);
        byteToCharMap.put((int)184, (int) 184);
        byteToCharMap.put((int)185, (int) 305);
        byteToCharMap.put((int)186, (int) 351);
        byteToCharMap.put((int)187, (int) 287);
        byteToCharMap.put((int)188, (int) 309);
        byteToCharMap.put((int)189, (int) 189);
        byteToCharMap.put((int)190, (int) 63479);
        byteToCharMap.put((int)191, (int) 380);
        byteToCharMap.put((int)192, (int) 192);
        byteToCharMap.put((int)193, (int) 193);
        byteToCharMap.put((int)194, (int) 194);
        byteToCharMap.put((int)195, (int) 63480);
        byteToCharMap.put((int)196, (int) 196);
        byteToCharMap.put((int)197, (int) 266);
        byteToCharMap.put((int)198, (int) 264);
        byteToCharMap.put((int)199, (int) 199);
        byteToCharMap.put((int)200, (int) 200);
        byteToCharMap.put((int)201, (int) 201);
        byteToCharMap.put((int)202, (int) 202);
        byteToCharMap.put((int)203, (int) 203);
        byteToCharMap.put((int)204, (int) 204);
        byteToCharMap.put((int)205, (int) 205);
        byteToCharMap.put((int)206, (int) 206);
        byteToCharMap.put((int)207, (int) 207);
        byteToCharMap.put((int)208, (int) 63481);
        byteToCharMap.put((int)209, (int) 209);
        byteToCharMap.put((int)210, (int) 210);
        byteToCharMap.put((int)211, (int) 211);
        byteToCharMap.put((int)212, (int) 212);
        byteToCharMap.put((int)213, (int) 288);
        byteToCharMap.put((int)214, (int) 214);
        byteToCharMap.put((int)215, (int) 215);
        byteToCharMap.put((int)216, (int) 284);
        byteToCharMap.put((int)217, (int) 217);
        byteToCharMap.put((int)218, (int) 218);
        byteToCharMap.put((int)219, (int) 219);
        byteToCharMap.put((int)220, (int) 220);
        byteToCharMap.put((int)221, (int) 364);
        byteToCharMap.put((int)222, (int) 348);
        byteToCharMap.put((int)223, (int) 223);
        byteToCharMap.put((int)224, (int) 224);
        byteToCharMap.put((int)225, (int) 225);
        byteToCharMap.put((int)226, (int) 226);
        byteToCharMap.put((int)227, (int) 63482);
        byteToCharMap.put((int)228, (int) 228);
        byteToCharMap.put((int)229, (int) 267);
        byteToCharMap.put((int)230, (int) 265);
        byteToCharMap.put((int)231, (int) 231);
        byteToCharMap.put((int)232, (int) 232);
        byteToCharMap.put((int)233, (int) 233);
        byteToCharMap.put((int)234, (int) 234);
        byteToCharMap.put((int)235, (int) 235);
        byteToCharMap.put((int)236, (int) 236);
        byteToCharMap.put((int)237, (int) 237);
        byteToCharMap.put((int)238, (int) 238);
        byteToCharMap.put((int)239, (int) 239);
        byteToCharMap.put((int)240, (int) 63483);
        byteToCharMap.put((int)241, (int) 241);
        byteToCharMap.put((int)242, (int) 242);
        byteToCharMap.put((int)243, (int) 243);
        byteToCharMap.put((int)244, (int) 244);
        byteToCharMap.put((int)245, (int) 289);
        byteToCharMap.put((int)246, (int) 246);
        byteToCharMap.put((int)247, (int) 247);
        byteToCharMap.put((int)248, (int) 285);
        byteToCharMap.put((int)249, (int) 249);
        byteToCharMap.put((int)250, (int) 250);
        byteToCharMap.put((int)251, (int) 251);
        byteToCharMap.put((int)252, (int) 252);
        byteToCharMap.put((int)253, (int) 365);
        byteToCharMap.put((int)254, (int) 349);
        // Last entry: the keys now cover 0 to 255 with no gaps, which is what lets decodeByte call
        // intValue on the lookup result without a null check.
        byteToCharMap.put((int)255, (int) 729);

        // Reverse lookup: character code to byte
        for (Map.Entry entry : byteToCharMap.entrySet())
        {
            // Swaps key and value of each entry. The raw Map.Entry yields Object, and the casts
            // unbox it to int before it is reboxed into the other map. If two bytes ever decoded
            // to the same character, this loop would keep whichever entry the HashMap iteration
            // happened to visit last, an order the map does not define, so the table has to stay
            // one-to-one for encoding to be predictable.
            charToByteMap.put((int) (int) entry.getValue(), (int) (int) entry.getKey());
        }
    }

    /**
     * Holds no state of its own; the only work is handing 28593 to the SingleByteEncoding2
     * constructor, and both maps are already filled by then because class initialization completes
     * before any constructor body runs.
     */
    public Iso88593Encoding()
    {
        super(28593);
    }

    /**
     * Turns one UTF-16 code unit into one byte in three tiers checked in order: the exact inverse
     * table, then the substitute switch, then 63. It always returns a byte and does not throw for
     * any char value, but only characters that hit the first tier decode back to themselves;
     * everything else is lost on a later decode.
     */
    @Override
    protected  byte encodeChar(char ch) {
        // containsKey comes before get because get returns null for a missing key, and unboxing
        // that null through the int cast on the next line would throw NullPointerException. The
        // char widens to int and boxes to an Integer that matches the stored keys.
        if (charToByteMap.containsKey((int)ch)) {
            // The stored value is 0 to 255; the narrowing cast keeps the low eight bits, so values
            // above 127 come out negative, for example 161 becomes -95, and decodeByte undoes this
            // with its 0xff mask.
            return (byte)((int)charToByteMap.get((int)ch));
        }

        // Characters outside the code page fall back to a similar ASCII character, otherwise '?'
        switch (ch) {
            // Only reached for characters missing from charToByteMap, including some codes in 161
            // to 255 whose own byte slot decodes to something else; character 161 lands here and
            // returns 33. Each case returns directly, so no label falls through to the next.
            case 161:
                return (byte) 33;
            case 162:
                return (byte) 99;
            case 165:
                return (byte) 89;
            case 166:
                return (byte) 124;
            case 169:
                return (byte) 67;
            case 170:
                return (byte) 97;
            case 171:
                return (byte) 60;
            case 174:
                return (byte) 82;
            case 185:
                return (byte) 49;
            case 186:
                return (byte) 111;
            case 187:
                return (byte) 62;
            // Character 195 shows the tiers meeting: byte 195 decodes to 63480, so character 195
            // is not in the inverse map and becomes 65 here, and decoding byte 65 later gives
            // character 65, not 195.
            case 195:
                return (byte) 65;
            case 197:
                return (byte) 65;
            case 198:
                return (byte) 65;
            case 208:
                return (byte) 68;
            case 213:
                return (byte) 79;
            case 216:
                return (byte) 79;
            case 221:
                return (byte) 89;
            case 227:
                return (byte) 97;
            case 229:
                return (byte) 97;
            case 230:
                return (byte) 97;
            case 245:
                return (byte) 111;
            case 248:
                return (byte) 111;
            case 253:
                return (byte) 121;
            case 255:
                return (byte) 121;
            // From 256 upward the cases cover characters that have no slot in the table at all.
            // Several codes share one result, such as 256, 258 and 260 all returning 65, so this
            // tier is many-to-one and cannot be reversed by decodeByte.
            case 256:
                return (byte) 65;
            case 257:
                return (byte) 97;
            case 258:
                return (byte) 65;
            case 259:
                return (byte) 97;
            case 260:
                return (byte) 65;
            case 261:
                return (byte) 97;
            case 262:
                return (byte) 67;
            case 263:
                return (byte) 99;
            case 268:
                return (byte) 67;
            case 269:
                return (byte) 99;
            case 270:
                return (byte) 68;
            case 271:
                return (byte) 100;
            case 272:
                return (byte) 68;
            case 273:
                return (byte) 100;
            case 274:
                return (byte) 69;
            case 275:
                return (byte) 101;
            case 276:
                return (byte) 69;
            case 277:
                return (byte) 101;
            case 278:
                return (byte) 69;
            case 279:
                return (byte) 101;
            case 280:
                return (byte) 69;
            case 281:
                return (byte) 101;
            case 282:
                return (byte) 69;
            case 283:
                return (byte) 101;
            case 290:
                return (byte) 71;
            case 291:
                return (byte) 103;
            case 296:
                return (byte) 73;
            case 297:
                return (byte) 105;
            case 298:
                return (byte) 73;
            case 299:
                return (byte) 105;
            case 300:
                return (byte) 73;
            case 301:
                return (byte) 105;
            case 302:
                return (byte) 73;
            case 303:
                return (byte) 105;
            case 310:
                return (byte) 75;
            case 311:
                return (byte) 107;
            case 313:
                return (byte) 76;
            case 314:
                return (byte) 108;
            case 315:
                return (byte) 76;
            case 316:
                return (byte) 108;
            case 317:
                return (byte) 76;
            case 318:
                return (byte) 108;
            case 321:
                return (byte) 76;
            case 322:
                return (byte) 108;
            case 323:
                return (byte) 78;
            case 324:
                return (byte) 110;
            case 325:
                return (byte) 78;
            case 326:
                return (byte) 110;
            case 327:
                return (byte) 78;
            case 328:
                return (byte) 110;
            case 332:
                return (byte) 79;
            case 333:
                return (byte) 111;
            case 334:
                return (byte) 79;
            case 335:
                return (byte) 111;
            case 336:
                return (byte) 79;
            case 337:
                return (byte) 111;
            case 338:
                return (byte) 79;
            case 339:
                return (byte) 111;
            case 340:
                return (byte) 82;
            case 341:
                return (byte) 114;
            case 342:
                return (byte) 82;
            case 343:
                return (byte) 114;
            case 344:
                return (byte) 82;
            case 345:
                return (byte) 114;
            case 346:
                return (byte) 83;
            case 347:
                return (byte) 115;
            case 352:
                return (byte) 83;
            case 353:
                return (byte) 115;
            case 354:
                return (byte) 84;
            case 355:
                return (byte) 116;
            case 356:
                return (byte) 84;
            case 357:
                return (byte) 116;
            case 358:
                return (byte) 84;
            case 359:
                return (byte) 116;
            case 360:
                return (byte) 85;
            case 361:
                return (byte) 117;
            case 362:
                return (byte) 85;
            case 363:
                return (byte) 117;
            case 366:
                return (byte) 85;
            case 367:
                return (byte) 117;
            case 368:
                return (byte) 85;
            case 369:
                return (byte) 117;
            case 370:
                return (byte) 85;
            case 371:
                return (byte) 117;
            case 372:
                return (byte) 87;
            case 373:
                return (byte) 119;
            case 374:
                return (byte) 89;
            case 375:
                return (byte) 121;
            case 376:
                return (byte) 89;
            case 377:
                return (byte) 90;
            case 378:
                return (byte) 122;
            case 381:
                return (byte) 90;
            case 382:
                return (byte) 122;
            case 384:
                return (byte) 98;
            case 393:
                return (byte) 68;
            case 401:
                return (byte) 70;
            case 402:
                return (byte) 102;
            case 407:
                return (byte) 73;
            case 410:
                return (byte) 108;
            case 415:
                return (byte) 79;
            case 416:
                return (byte) 79;
            case 417:
                return (byte) 111;
            case 427:
                return (byte) 116;
            case 430:
                return (byte) 84;
            case 431:
                return (byte) 85;
            case 432:
                return (byte) 117;
            case 438:
                return (byte) 122;
            case 461:
                return (byte) 65;
            case 462:
                return (byte) 97;
            case 463:
                return (byte) 73;
            case 464:
                return (byte) 105;
            case 465:
                return (byte) 79;
            case 466:
                return (byte) 111;
            case 467:
                return (byte) 85;
            case 468:
                return (byte) 117;
            case 469:
                return (byte) 85;
            case 470:
                return (byte) 117;
            case 471:
                return (byte) 85;
            case 472:
                return (byte) 117;
            case 473:
                return (byte) 85;
            case 474:
                return (byte) 117;
            case 475:
                return (byte) 85;
            case 476:
                return (byte) 117;
            case 478:
                return (byte) 65;
            case 479:
                return (byte) 97;
            case 484:
                return (byte) 71;
            case 485:
                return (byte) 103;
            case 486:
                return (byte) 71;
            case 487:
                return (byte) 103;
            case 488:
                return (byte) 75;
            case 489:
                return (byte) 107;
            case 490:
                return (byte) 79;
            case 491:
                return (byte) 111;
            case 492:
                return (byte) 79;
            case 493:
                return (byte) 111;
            case 496:
                return (byte) 106;
            case 609:
                return (byte) 103;
            case 697:
                return (byte) 39;
            case 698:
                return (byte) 34;
            case 700:
                return (byte) 39;
            case 708:
                return (byte) 94;
            case 710:
                return (byte) 94;
            case 712:
                return (byte) 39;
            case 715:
                return (byte) 96;
            case 717:
                return (byte) 95;
            case 732:
                return (byte) 126;
            case 768:
                return (byte) 96;
            case 770:
                return (byte) 94;
            case 771:
                return (byte) 126;
            case 782:
                return (byte) 34;
            case 817:
                return (byte) 95;
            case 818:
                return (byte) 95;
            // Codes 8192 through 8198 all collapse to byte 32.
            case 8192:
                return (byte) 32;
            case 8193:
                return (byte) 32;
            case 8194:
                return (byte) 32;
            case 8195:
                return (byte) 32;
            case 8196:
                return (byte) 32;
            case 8197:
                return (byte) 32;
            case 8198:
                return (byte) 32;
            case 8208:
                return (byte) 45;
            case 8209:
                return (byte) 45;
            case 8211:
                return (byte) 45;
            case 8212:
                return (byte) 45;
            case 8216:
                return (byte) 39;
            case 8217:
                return (byte) 39;
            case 8218:
                return (byte) 44;
            case 8220:
                return (byte) 34;
            case 8221:
                return (byte) 34;
            case 8222:
                return (byte) 34;
            case 8226:
                return (byte) 46;
            case 8230:
                return (byte) 46;
            case 8242:
                return (byte) 39;
            case 8245:
                return (byte) 96;
            case 8249:
                return (byte) 60;
            case 8250:
                return (byte) 62;
            case 8482:
                return (byte) 84;
            // Cases 65281 to 65374 follow one rule: each returns its code minus 65248, so 65281
            // gives 33 and 65374 gives 126. Code 65311 has no case, yet it still ends as 63
            // through the default return, which equals 65311 minus 65248, so the whole run behaves
            // uniformly.
            case 65281:
                return (byte) 33;
            case 65282:
                return (byte) 34;
            case 65283:
                return (byte) 35;
            case 65284:
                return (byte) 36;
            case 65285:
                return (byte) 37;
            case 65286:
                return (byte) 38;
            case 65287:
                return (byte) 39;
            case 65288:
                return (byte) 40;
            case 65289:
                return (byte) 41;
            case 65290:
                return (byte) 42;
            case 65291:
                return (byte) 43;
            case 65292:
                return (byte) 44;
            case 65293:
                return (byte) 45;
            case 65294:
                return (byte) 46;
            case 65295:
                return (byte) 47;
            case 65296:
                return (byte) 48;
            case 65297:
                return (byte) 49;
            case 65298:
                return (byte) 50;
            case 65299:
                return (byte) 51;
            case 65300:
                return (byte) 52;
            case 65301:
                return (byte) 53;
            case 65302:
                return (byte) 54;
            case 65303:
                return (byte) 55;
            case 65304:
                return (byte) 56;
            case 65305:
                return (byte) 57;
            case 65306:
                return (byte) 58;
            case 65307:
                return (byte) 59;
            case 65308:
                return (byte) 60;
            case 65309:
                return (byte) 61;
            case 65310:
                return (byte) 62;
            case 65312:
                return (byte) 64;
            case 65313:
                return (byte) 65;
            case 65314:
                return (byte) 66;
            case 65315:
                return (byte) 67;
            case 65316:
                return (byte) 68;
            case 65317:
                return (byte) 69;
            case 65318:
                return (byte) 70;
            case 65319:
                return (byte) 71;
            case 65320:
                return (byte) 72;
            case 65321:
                return (byte) 73;
            case 65322:
                return (byte) 74;
            case 65323:
                return (byte) 75;
            case 65324:
                return (byte) 76;
            case 65325:
                return (byte) 77;
            case 65326:
                return (byte) 78;
            case 65327:
                return (byte) 79;
            case 65328:
                return (byte) 80;
            case 65329:
                return (byte) 81;
            case 65330:
                return (byte) 82;
            case 65331:
                return (byte) 83;
            case 65332:
                return (byte) 84;
            case 65333:
                return (byte) 85;
            case 65334:
                return (byte) 86;
            case 65335:
                return (byte) 87;
            case 65336:
                return (byte) 88;
            case 65337:
                return (byte) 89;
            case 65338:
                return (byte) 90;
            case 65339:
                return (byte) 91;
            case 65340:
                return (byte) 92;
            case 65341:
                return (byte) 93;
            case 65342:
                return (byte) 94;
            case 65343:
                return (byte) 95;
            case 65344:
                return (byte) 96;
            case 65345:
                return (byte) 97;
            case 65346:
                return (byte) 98;
            case 65347:
                return (byte) 99;
            case 65348:
                return (byte) 100;
            case 65349:
                return (byte) 101;
            case 65350:
                return (byte) 102;
            case 65351:
                return (byte) 103;
            case 65352:
                return (byte) 104;
            case 65353:
                return (byte) 105;
            case 65354:
                return (byte) 106;
            case 65355:
                return (byte) 107;
            case 65356:
                return (byte) 108;
            case 65357:
                return (byte) 109;
            case 65358:
                return (byte) 110;
            case 65359:
                return (byte) 111;
            case 65360:
                return (byte) 112;
            case 65361:
                return (byte) 113;
            case 65362:
                return (byte) 114;
            case 65363:
                return (byte) 115;
            case 65364:
                return (byte) 116;
            case 65365:
                return (byte) 117;
            case 65366:
                return (byte) 118;
            case 65367:
                return (byte) 119;
            case 65368:
                return (byte) 120;
            case 65369:
                return (byte) 121;
            case 65370:
                return (byte) 122;
            case 65371:
                return (byte) 123;
            case 65372:
                return (byte) 124;
            case 65373:
                return (byte) 125;
            case 65374:
                return (byte) 126;
        }

        // Reached for every code neither the inverse map nor the switch lists, including each
        // surrogate half from 55296 to 57343, since no case falls in that range. The int literal
        // needs no cast because it is a constant that fits in a byte.
        return 63;
    }

    /**
     * Reverses encodeChar for one byte. Java bytes are signed, so the 0xff mask turns -128..-1
     * into 128..255 before the lookup; without it, byte 161 held as -95 would miss the map, get
     * would return null and intValue would throw NullPointerException. With the mask every byte
     * finds an entry: -95 becomes 161 and decodes to 294.
     */
    @Override
    protected char decodeByte(byte value)
    {
        // value & 0xff is an int that autoboxes to an Integer key, and the narrowing of intValue
        // to char loses nothing because the largest stored value, 63483, is within char range.
        return (char)byteToCharMap.get(value & 0xff).intValue();
    }
}
