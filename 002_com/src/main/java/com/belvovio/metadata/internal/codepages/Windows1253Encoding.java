/*
 * Translates between single bytes and 16-bit chars using a fixed 256-entry table built once in a
 * static initializer. Decoding masks the signed byte to 0–255 and reads the forward table.
 * Encoding first looks the char up in a reverse table derived from the forward one, then tries a
 * switch of substitute bytes, and finally emits '?'. Both tables are static, so every instance
 * shares them, and they are filled before any constructor or method of the class runs. Substitutes
 * are not inverses, so encoding and then decoding returns the original char only for chars found
 * in the reverse table.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the two per-character conversions and a code-page number to SingleByteEncoding2;
 * instances hold no fields of their own, so all behaviour comes from the shared static tables.
 */
public class Windows1253Encoding extends SingleByteEncoding2

{
	/**
	 * Forward table keyed by the unsigned byte value 0–255, each key mapping to a char code. It is
	 * static, mutable and package-visible, so a change made after class initialization affects
	 * every instance and also goes out of step with charToByteMap, which is built only once.
	 */
	static HashMap<Integer, java.lang.Integer> byteToCharMap = new HashMap<Integer, java.lang.Integer>();
	/**
	 * Reverse of byteToCharMap, keyed by char code. It holds one entry per distinct value in the
	 * forward table; if two bytes ever shared a char, the byte kept would depend on HashMap
	 * iteration order.
	 */
	static HashMap<java.lang.Integer, java.lang.Integer> charToByteMap = new HashMap<java.lang.Integer, java.lang.Integer>();

	/**
	 * Runs once when the class is initialized, after both field initializers, so the maps already
	 * exist here. Every forward entry must be in place before the loop at the end copies them, or
	 * the reverse table would miss chars.
	 */
	static
	{
		// Bytes 0 through 127 map to the identical number, so chars in that range encode and
		// decode unchanged.
		byteToCharMap.put(0x0, 0x0);
		byteToCharMap.put(0x1, 0x1);
		byteToCharMap.put(0x2, 0x2);
		byteToCharMap.put(0x3, 0x3);
		byteToCharMap.put(0x4, 0x4);
		byteToCharMap.put(0x5, 0x5);
		byteToCharMap.put(0x6, 0x6);
		byteToCharMap.put(0x7, 0x7);
		byteToCharMap.put(0x8, 0x8);
		byteToCharMap.put(0x9, 0x9);
		byteToCharMap.put(0xA, 0xA);
		byteToCharMap.put(0xB, 0xB);
		byteToCharMap.put(0xC, 0xC);
		byteToCharMap.put(0xD, 0xD);
		byteToCharMap.put(0xE, 0xE);
		byteToCharMap.put(0xF, 0xF);
		byteToCharMap.put(0x10, 0x10);
		byteToCharMap.put(0x11, 0x11);
		byteToCharMap.put(0x12, 0x12);
		byteToCharMap.put(0x13, 0x13);
		byteToCharMap.put(0x14, 0x14);
		byteToCharMap.put(0x15, 0x15);
		byteToCharMap.put(0x16, 0x16);
		byteToCharMap.put(0x17, 0x17);
		byteToCharMap.put(0x18, 0x18);
		byteToCharMap.put(0x19, 0x19);
		byteToCharMap.put(0x1A, 0x1A);
		byteToCharMap.put(0x1B, 0x1B);
		byteToCharMap.put(0x1C, 0x1C);
		byteToCharMap.put(0x1D, 0x1D);
		byteToCharMap.put(0x1E, 0x1E);
		byteToCharMap.put(0x1F, 0x1F);
		byteToCharMap.put(0x20, 0x20);
		byteToCharMap.put(0x21, 0x21);
		byteToCharMap.put(0x22, 0x22);
		byteToCharMap.put(0x23, 0x23);
		byteToCharMap.put(0x24, 0x24);
		byteToCharMap.put(0x25, 0x25);
		byteToCharMap.put(0x26, 0x26);
		byteToCharMap.put(0x27, 0x27);
		byteToCharMap.put(0x28, 0x28);
		byteToCharMap.put(0x29, 0x29);
		byteToCharMap.put(0x2A, 0x2A);
		byteToCharMap.put(0x2B, 0x2B);
		byteToCharMap.put(0x2C, 0x2C);
		byteToCharMap.put(0x2D, 0x2D);
		byteToCharMap.put(0x2E, 0x2E);
		byteToCharMap.put(0x2F, 0x2F);
		byteToCharMap.put(0x30, 0x30);
		byteToCharMap.put(0x31, 0x31);
		byteToCharMap.put(0x32, 0x32);
		byteToCharMap.put(0x33, 0x33);
		byteToCharMap.put(0x34, 0x34);
		byteToCharMap.put(0x35, 0x35);
		byteToCharMap.put(0x36, 0x36);
		byteToCharMap.put(0x37, 0x37);
		byteToCharMap.put(0x38, 0x38);
		byteToCharMap.put(0x39, 0x39);
		byteToCharMap.put(0x3A, 0x3A);
		byteToCharMap.put(0x3B, 0x3B);
		byteToCharMap.put(0x3C, 0x3C);
		byteToCharMap.put(0x3D, 0x3D);
		byteToCharMap.put(0x3E, 0x3E);
		byteToCharMap.put(0x3F, 0x3F);
		byteToCharMap.put(0x40, 0x40);
		byteToCharMap.put(0x41, 0x41);
		byteToCharMap.put(0x42, 0x42);
		byteToCharMap.put(0x43, 0x43);
		byteToCharMap.put(0x44, 0x44);
		byteToCharMap.put(0x45, 0x45);
		byteToCharMap.put(0x46, 0x46);
		byteToCharMap.put(0x47, 0x47);
		byteToCharMap.put(0x48, 0x48);
		byteToCharMap.put(0x49, 0x49);
		byteToCharMap.put(0x4A, 0x4A);
		byteToCharMap.put(0x4B, 0x4B);
		byteToCharMap.put(0x4C, 0x4C);
		byteToCharMap.put(0x4D, 0x4D);
		byteToCharMap.put(0x4E, 0x4E);
		byteToCharMap.put(0x4F, 0x4F);
		byteToCharMap.put(0x50, 0x50);
		byteToCharMap.put(0x51, 0x51);
		byteToCharMap.put(0x52, 0x52);
		byteToCharMap.put(0x53, 0x53);
		byteToCharMap.put(0x54, 0x54);
		byteToCharMap.put(0x55, 0x55);
		byteToCharMap.put(0x56, 0x56);
		byteToCharMap.put(0x57, 0x57);
		byteToCharMap.put(0x58, 0x58);
		byteToCharMap.put(0x59, 0x59);
		byteToCharMap.put(0x5A, 0x5A);
		byteToCharMap.put(0x5B, 0x5B);
		byteToCharMap.put(0x5C, 0x5C);
		byteToCharMap.put(0x5D, 0x5D);
		byteToCharMap.put(0x5E, 0x5E);
		byteToCharMap.put(0x5F, 0x5F);
		byteToCharMap.put(0x60, 0x60);
		byteToCharMap.put(0x61, 0x61);
		byteToCharMap.put(0x62, 0x62);
		byteToCharMap.put(0x63, 0x63);
		byteToCharMap.put(0x64, 0x64);
		byteToCharMap.put(0x65, 0x65);
		byteToCharMap.put(0x66, 0x66);
		byteToCharMap.put(0x67, 0x67);
		byteToCharMap.put(0x68, 0x68);
		byteToCharMap.put(0x69, 0x69);
		byteToCharMap.put(0x6A, 0x6A);
		byteToCharMap.put(0x6B, 0x6B);
		byteToCharMap.put(0x6C, 0x6C);
		byteToCharMap.put(0x6D, 0x6D);
		byteToCharMap.put(0x6E, 0x6E);
		byteToCharMap.put(0x6F, 0x6F);
		byteToCharMap.put(0x70, 0x70);
		byteToCharMap.put(0x71, 0x71);
		byteToCharMap.put(0x72, 0x72);
		byteToCharMap.put(0x73, 0x73);
		byteToCharMap.put(0x74, 0x74);
		byteToCharMap.put(0x75, 0x75);
		byteToCharMap.put(0x76, 0x76);
		byteToCharMap.put(0x77, 0x77);
		byteToCharMap.put(0x78, 0x78);
		byteToCharMap.put(0x79, 0x79);
		byteToCharMap.put(0x7A, 0x7A);
		byteToCharMap.put(0x7B, 0x7B);
		byteToCharMap.put(0x7C, 0x7C);
		byteToCharMap.put(0x7D, 0x7D);
		byteToCharMap.put(0x7E, 0x7E);
		byteToCharMap.put(0x7F, 0x7F);
		// From 0x80 up, remapped entries are mixed with identity ones; byte 0x80 decodes to
		// 0x20AC, and encoding 0x20AC finds it in the reverse table and gives byte 0x80 back.
		byteToCharMap.put(0x80, 0x20AC);
		// Some high bytes, such as 0x81, 0x88, 0x8A and 0x8C through 0x90, map to their own
		// number; they still go through the reverse table when encoding, so char 0x81 encodes to
		// byte 0x81, which is -127 as a signed byte.
		byteToCharMap.put(0x81, 0x81);
		byteToCharMap.put(0x82, 0x201A);
		byteToCharMap.put(0x83, 0x192);
		byteToCharMap.put(0x84, 0x201E);
		byteToCharMap.put(0x85, 0x2026);
		byteToCharMap.put(0x86, 0x2020);
		byteToCharMap.put(0x87, 0x2021);
		byteToCharMap.put(0x88, 0x88);
		byteToCharMap.put(0x89, 0x2030);
		byteToCharMap.put(0x8A, 0x8A);
		byteToCharMap.put(0x8B, 0x2039);
		byteToCharMap.put(0x8C, 0x8C);
		byteToCharMap.put(0x8D, 0x8D);
		byteToCharMap.put(0x8E, 0x8E);
		byteToCharMap.put(0x8F, 0x8F);
		byteToCharMap.put(0x90, 0x90);
		byteToCharMap.put(0x91, 0x2018);
		byteToCharMap.put(0x92, 0x2019);
		byteToCharMap.put(0x93, 0x201C);
		byteToCharMap.put(0x94, 0x201D);
		byteToCharMap.put(0x95, 0x2022);
		byteToCharMap.put(0x96, 0x2013);
		byteToCharMap.put(0x97, 0x2014);
		byteToCharMap.put(0x98, 0x98);
		byteToCharMap.put(0x99, 0x2122);
		byteToCharMap.put(0x9A, 0x9A);
		byteToCharMap.put(0x9B, 0x203A);
		byteToCharMap.put(0x9C, 0x9C);
		byteToCharMap.put(0x9D, 0x9D);
		byteToCharMap.put(0x9E, 0x9E);
		byteToCharMap.put(0x9F, 0x9F);
		byteToCharMap.put(0xA0, 0xA0);
		byteToCharMap.put(0xA1, 0x385);
		byteToCharMap.put(0xA2, 0x386);
		byteToCharMap.put(0xA3, 0xA3);
		byteToCharMap.put(0xA4, 0xA4);
		byteToCharMap.put(0xA5, 0xA5);
		byteToCharMap.put(0xA6, 0xA6);
		byteToCharMap.put(0xA7, 0xA7);
		byteToCharMap.put(0xA8, 0xA8);
		byteToCharMap.put(0xA9, 0xA9);
		byteToCharMap.put(0xAA, 0xF8F9);
		byteToCharMap.put(0xAB, 0xAB);
		byteToCharMap.put(0xAC, 0xAC);
		byteToCharMap.put(0xAD, 0xAD);
		byteToCharMap.put(0xAE, 0xAE);
		byteToCharMap.put(0xAF, 0x2015);
		byteToCharMap.put(0xB0, 0xB0);
		byteToCharMap.put(0xB1, 0xB1);
		byteToCharMap.put(0xB2, 0xB2);
		byteToCharMap.put(0xB3, 0xB3);
		byteToCharMap.put(0xB4, 0x384);
		byteToCharMap.put(0xB5, 0xB5);
		byteToCharMap.put(0xB6, 0xB6);
		byteToCharMap.put(0xB7, 0xB7);
		byteToCharMap.put(0xB8, 0x388);
		byteToCharMap.put(0xB9, 0x389);
		byteToCharMap.put(0xBA, 0x38A);
		byteToCharMap.put(0xBB, 0xBB);
		byteToCharMap.put(0xBC, 0x38C);
		byteToCharMap.put(0xBD, 0xBD);
		byteToCharMap.put(0xBE, 0x38E);
		byteToCharMap.put(0xBF, 0x38F);
		byteToCharMap.put(0xC0, 0x390);
		byteToCharMap.put(0xC1, 0x391);
		byteToCharMap.put(0xC2, 0x392);
		byteToCharMap.put(0xC3, 0x393);
		byteToCharMap.put(0xC4, 0x394);
		byteToCharMap.put(0xC5, 0x395);
		byteToCharMap.put(0xC6, 0x396);
		byteToCharMap.put(0xC7, 0x397);
		byteToCharMap.put(0xC8, 0x398);
		byteToCharMap.put(0xC9, 0x399);
		byteToCharMap.put(0xCA, 0x39A);
		byteToCharMap.put(0xCB, 0x39B);
		byteToCharMap.put(0xCC, 0x39C);
		byteToCharMap.put(0xCD, 0x39D);
		byteToCharMap.put(0xCE, 0x39E);
		byteToCharMap.put(0xCF, 0x39F);
		byteToCharMap.put(0xD0, 0x3A0);
		byteToCharMap.put(0xD1, 0x3A1);
		byteToCharMap.put(0xD2, 0xF8FA);
		byteToCharMap.put(0xD3, 0x3A3);
		byteToCharMap.put(0xD4, 0x3A4);
		byteToCharMap.put(0xD5, 0x3A5);
		byteToCharMap.put(0xD6, 0x3A6);
		byteToCharMap.put(0xD7, 0x3A7);
		byteToCharMap.put(0xD8, 0x3A8);
		byteToCharMap.put(0xD9, 0x3A9);
		byteToCharMap.put(0xDA, 0x3AA);
		byteToCharMap.put(0xDB, 0x3AB);
		byteToCharMap.put(0xDC, 0x3AC);
		byteToCharMap.put(0xDD, 0x3AD);
		byteToCharMap.put(0xDE, 0x3AE);
		byteToCharMap.put(0xDF, 0x3AF);
		byteToCharMap.put(0xE0, 0x3B0);
		byteToCharMap.put(0xE1, 0x3B1);
		byteToCharMap.put(0xE2, 0x3B2);
		byteToCharMap.put(0xE3, 0x3B3);
		byteToCharMap.put(0xE4, 0x3B4);
		byteToCharMap.put(0xE5, 0x3B5);
		byteToCharMap.put(0xE6, 0x3B6);
		byteToCharMap.put(0xE7, 0x3B7);
		byteToCharMap.put(0xE8, 0x3B8);
		byteToCharMap.put(0xE9, 0x3B9);
		byteToCharMap.put(0xEA, 0x3BA);
		byteToCharMap.put(0xEB, 0x3BB);
		byteToCharMap.put(0xEC, 0x3BC);
		byteToCharMap.put(0xED, 0x3BD);
		byteToCharMap.put(0xEE, 0x3BE);
		byteToCharMap.put(0xEF, 0x3BF);
		byteToCharMap.put(0xF0, 0x3C0);
		byteToCharMap.put(0xF1, 0x3C1);
		byteToCharMap.put(0xF2, 0x3C2);
		byteToCharMap.put(0xF3, 0x3C3);
		byteToCharMap.put(0xF4, 0x3C4);
		byteToCharMap.put(0xF5, 0x3C5);
		byteToCharMap.put(0xF6, 0x3C6);
		byteToCharMap.put(0xF7, 0x3C7);
		byteToCharMap.put(0xF8, 0x3C8);
		byteToCharMap.put(0xF9, 0x3C9);
		byteToCharMap.put(0xFA, 0x3CA);
		byteToCharMap.put(0xFB, 0x3CB);
		byteToCharMap.put(0xFC, 0x3CC);
		byteToCharMap.put(0xFD, 0x3CD);
		byteToCharMap.put(0xFE, 0x3CE);
		// With this entry every key from 0x00 to 0xFF is present, which getChar relies on: any
		// masked byte finds a value, so its lookup never yields null and the unboxing never
		// throws.
		byteToCharMap.put(0xFF, 0xF8FB);
		// Build the reverse lookup from the byte-to-char table
		for (Map.Entry<Integer, java.lang.Integer> entry : byteToCharMap.entrySet())
			charToByteMap.put(entry.getValue(), entry.getKey());
	}

	/**
	 * Passes 1253 to the superclass constructor; the tables are already filled by then because
	 * static initialization finishes before any constructor runs.
	 */
	public Windows1253Encoding()
	{
		super(1253);
	}

	/**
	 * Encodes one char in three tiers: an exact reverse-table hit, then a hard-coded substitute,
	 * then '?'. It always returns some byte, so unmappable input is replaced without any error
	 * being raised.
	 */
	@Override
	protected byte getByte(char ch)
	{
		// The (int) cast matters: without it ch would box to Character, which never equals an
		// Integer key, so every lookup would miss. byteValue keeps the low 8 bits, so a table byte
		// of 0xFF (Integer 255) comes back as byte -1, and callers must mask it with 0xff to read
		// 255.
		if (charToByteMap.containsKey((int) ch))
			return (byte)charToByteMap.get((int) ch).byteValue();

		// Characters outside the code page fall back to a close substitute, or '?'
		switch ((int) ch)
		{
			// Cases are reached only for chars absent from charToByteMap, so adding a table value
			// equal to a case label would make that case unreachable without any warning. Case
			// 180, for instance, is not a table value and yields byte 47.
			case 180:
				return (byte) 47;

			case 192:
				return (byte) 65;

			case 193:
				return (byte) 65;

			case 194:
				return (byte) 65;

			case 195:
				return (byte) 65;

			case 196:
				return (byte) 65;

			case 197:
				return (byte) 65;

			case 199:
				return (byte) 67;

			case 200:
				return (byte) 69;

			case 201:
				return (byte) 69;

			case 202:
				return (byte) 69;

			case 203:
				return (byte) 69;

			case 204:
				return (byte) 73;

			case 205:
				return (byte) 73;

			case 206:
				return (byte) 73;

			case 207:
				return (byte) 73;

			case 209:
				return (byte) 78;

			case 210:
				return (byte) 79;

			case 211:
				return (byte) 79;

			case 212:
				return (byte) 79;

			case 213:
				return (byte) 79;

			case 214:
				return (byte) 79;

			case 216:
				return (byte) 79;

			case 217:
				return (byte) 85;

			case 218:
				return (byte) 85;

			case 219:
				return (byte) 85;

			case 220:
				return (byte) 85;

			case 221:
				return (byte) 89;

			case 224:
				return (byte) 97;

			case 225:
				return (byte) 97;

			case 226:
				return (byte) 97;

			case 227:
				return (byte) 97;

			case 228:
				return (byte) 97;

			case 229:
				return (byte) 97;

			case 231:
				return (byte) 99;

			case 232:
				return (byte) 101;

			case 233:
				return (byte) 101;

			case 234:
				return (byte) 101;

			case 235:
				return (byte) 101;

			case 236:
				return (byte) 105;

			case 237:
				return (byte) 105;

			case 238:
				return (byte) 105;

			case 239:
				return (byte) 105;

			case 241:
				return (byte) 110;

			case 242:
				return (byte) 111;

			case 243:
				return (byte) 111;

			case 244:
				return (byte) 111;

			case 245:
				return (byte) 111;

			case 246:
				return (byte) 111;

			case 248:
				return (byte) 111;

			case 249:
				return (byte) 117;

			case 250:
				return (byte) 117;

			case 251:
				return (byte) 117;

			case 252:
				return (byte) 117;

			case 253:
				return (byte) 121;

			case 255:
				return (byte) 121;

			// Cases 256 through 496 fold chars into bytes below 128, which getChar decodes back to
			// that same number; char 256 therefore encodes as 65 and decodes as char 65, not 256.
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

			case 264:
				return (byte) 67;

			case 265:
				return (byte) 99;

			case 266:
				return (byte) 67;

			case 267:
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

			case 284:
				return (byte) 71;

			case 285:
				return (byte) 103;

			case 286:
				return (byte) 71;

			case 287:
				return (byte) 103;

			case 288:
				return (byte) 71;

			case 289:
				return (byte) 103;

			case 290:
				return (byte) 71;

			case 291:
				return (byte) 103;

			case 292:
				return (byte) 72;

			case 293:
				return (byte) 104;

			case 294:
				return (byte) 72;

			case 295:
				return (byte) 104;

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

			case 304:
				return (byte) 73;

			case 308:
				return (byte) 74;

			case 309:
				return (byte) 106;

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

			case 348:
				return (byte) 83;

			case 349:
				return (byte) 115;

			case 350:
				return (byte) 83;

			case 351:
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

			case 364:
				return (byte) 85;

			case 365:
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

			case 379:
				return (byte) 90;

			case 380:
				return (byte) 122;

			case 381:
				return (byte) 90;

			case 382:
				return (byte) 122;

			case 384:
				return (byte) 98;

			// Substitutes above 127 wrap when cast: (byte) 131 is -125. Decoding masks it back to
			// 131 (0x83), and the table gives 0x192, which is 402, so char 401 round-trips to char
			// 402.
			case 401:
				return (byte) 131;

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

			// Char 781 yields byte 180 (0xB4), which getChar decodes to 0x384 rather than 180, so
			// the decoded char is not the number the byte holds.
			case 781:
				return (byte) 180;

			case 894:
				return (byte) 59;

			case 8252:
				return (byte) 33;

			case 8592:
				return (byte) 60;

			case 8593:
				return (byte) 94;

			case 8594:
				return (byte) 62;

			case 8595:
				return (byte) 118;

			case 8596:
				return (byte) 45;

			// (byte) 166 is -90; masked back to 166 it hits an identity entry, so chars 8597, 8616
			// and several cases below all decode to char 166.
			case 8597:
				return (byte) 166;

			case 8616:
				return (byte) 166;

			case 8735:
				return (byte) 76;

			case 8962:
				return (byte) 166;

			case 9472:
				return (byte) 45;

			case 9474:
				return (byte) 166;

			case 9484:
				return (byte) 45;

			case 9488:
				return (byte) 172;

			case 9492:
				return (byte) 76;

			case 9496:
				return (byte) 45;

			case 9500:
				return (byte) 43;

			case 9508:
				return (byte) 43;

			case 9516:
				return (byte) 84;

			case 9524:
				return (byte) 43;

			case 9532:
				return (byte) 43;

			case 9552:
				return (byte) 61;

			case 9553:
				return (byte) 166;

			case 9556:
				return (byte) 45;

			case 9559:
				return (byte) 172;

			case 9562:
				return (byte) 76;

			case 9565:
				return (byte) 45;

			case 9568:
				return (byte) 166;

			case 9571:
				return (byte) 166;

			case 9574:
				return (byte) 84;

			case 9577:
				return (byte) 166;

			case 9580:
				return (byte) 43;

			// Chars 9600 to 9619 that appear here all collapse to byte 45, so after decoding they
			// cannot be told apart from char 45 itself.
			case 9600:
				return (byte) 45;

			case 9604:
				return (byte) 45;

			case 9608:
				return (byte) 45;

			case 9617:
				return (byte) 45;

			case 9618:
				return (byte) 45;

			case 9619:
				return (byte) 45;

			case 9632:
				return (byte) 166;

			case 9644:
				return (byte) 45;

			case 9650:
				return (byte) 94;

			case 9658:
				return (byte) 62;

			case 9660:
				// Byte 161 (0xA1) decodes to 0x385, so char 9660 comes back as 0x385 after a round
				// trip.
				return (byte) 161;

			case 9668:
				return (byte) 60;

			case 9675:
				return (byte) 48;

			case 9688:
				return (byte) 149;

			case 9689:
				return (byte) 48;

			// 9786 and 9787 both give 79; distinct chars may share a substitute, so the original
			// char cannot be recovered from the byte.
			case 9786:
				return (byte) 79;

			case 9787:
				return (byte) 79;

			case 9788:
				return (byte) 48;

			case 9792:
				return (byte) 43;

			case 9794:
				return (byte) 62;

			case 9824:
				return (byte) 166;

			case 9827:
				return (byte) 166;

			case 9829:
				return (byte) 166;

			case 9830:
				return (byte) 166;

			case 9834:
				return (byte) 100;

			case 9835:
				return (byte) 100;

			// Cases 65281 to 65374 each return the char minus 65248, for example 65313 - 65248 =
			// 65; 65311 has no case and so takes the default.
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

			// Every char outside both the table and the cases, including any surrogate half,
			// becomes byte 63, which getChar decodes back to char 63.
			default:
				return (byte) '?';
		}
	}

	/**
	 * Decodes one byte through the forward table alone; no substitutes apply in this direction, so
	 * the result depends only on the 256 entries.
	 */
	@Override
	protected char getChar(byte code)
	{
		// The mask turns the signed byte into 0–255 before boxing; without it, byte -1 would look
		// up key -1, find nothing, and unboxing the null result would throw NullPointerException.
		// With it, -1 becomes 255 and reads the last table entry. Every stored value is at most
		// 0xFFFF, so the char cast keeps it whole.
		return (char)(int)byteToCharMap.get(code & 0xff);
	}

}
