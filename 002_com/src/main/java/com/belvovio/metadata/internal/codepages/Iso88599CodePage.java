/*
 * Converts between single bytes and Java chars using one fixed 256-entry table. A static
 * initializer fills byteToChar with a char for every byte from 0 to 255, then inverts it into
 * charToByte. Both maps exist before any instance does, and every instance shares them. decodeByte
 * reads byteToChar directly; encodeChar tries charToByte first and, on a miss, falls into a long
 * switch that picks a substitute byte, ending at 63. Both methods override methods of
 * SingleByteEncoding2, whose constructor receives 28599. Substituted chars are lossy: they decode
 * back to the substitute, not to the char that was encoded.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state of its own; every conversion goes through the two static maps, so all
 * instances behave identically.
 */
public class Iso88599CodePage extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value 0 to 255 and filled for every key, which decodeByte relies
	 * on, since an absent key would make get return null and intValue throw. Values equal their
	 * keys except at six bytes (208, 221, 222, 240, 253, 254), which map to values above 255. An
	 * entry put here after class initialization is not mirrored into charToByte, because the
	 * inversion runs only once.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Inverse of byteToChar, built once at class initialization. No two bytes share a value, so it
	 * ends with 256 entries and no key overwrites another. Chars 208, 221, 222, 240, 253 and 254
	 * are absent because those bytes decode to other values, so encodeChar sends these chars
	 * through its fallback switch.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	/**
	 * Runs once when the class is initialized. byteToChar must be complete before the loop at the
	 * end, or any pair added later would never reach charToByte.
	 */
	static
	{
		// Bytes 0 through 207 decode to the char with the same number.
		byteToChar.put (0, 0);
		byteToChar.put (1, 1);
		byteToChar.put (2, 2);
		byteToChar.put (3, 3);
		byteToChar.put (4, 4);
		byteToChar.put (5, 5);
		byteToChar.put (6, 6);
		byteToChar.put (7, 7);
		byteToChar.put (8, 8);
		byteToChar.put (9, 9);
		byteToChar.put (10, 10);
		byteToChar.put (11, 11);
		byteToChar.put (12, 12);
		byteToChar.put (13, 13);
		byteToChar.put (14, 14);
		byteToChar.put (15, 15);
		byteToChar.put (16, 16);
		byteToChar.put (17, 17);
		byteToChar.put (18, 18);
		byteToChar.put (19, 19);
		byteToChar.put (20, 20);
		byteToChar.put (21, 21);
		byteToChar.put (22, 22);
		byteToChar.put (23, 23);
		byteToChar.put (24, 24);
		byteToChar.put (25, 25);
		byteToChar.put (26, 26);
		byteToChar.put (27, 27);
		byteToChar.put (28, 28);
		byteToChar.put (29, 29);
		byteToChar.put (30, 30);
		byteToChar.put (31, 31);
		byteToChar.put (32, 32);
		byteToChar.put (33, 33);
		byteToChar.put (34, 34);
		byteToChar.put (35, 35);
		byteToChar.put (36, 36);
		byteToChar.put (37, 37);
		byteToChar.put (38, 38);
		byteToChar.put (39, 39);
		byteToChar.put (40, 40);
		byteToChar.put (41, 41);
		byteToChar.put (42, 42);
		byteToChar.put (43, 43);
		byteToChar.put (44, 44);
		byteToChar.put (45, 45);
		byteToChar.put (46, 46);
		byteToChar.put (47, 47);
		byteToChar.put (48, 48);
		byteToChar.put (49, 49);
		byteToChar.put (50, 50);
		byteToChar.put (51, 51);
		byteToChar.put (52, 52);
		byteToChar.put (53, 53);
		byteToChar.put (54, 54);
		byteToChar.put (55, 55);
		byteToChar.put (56, 56);
		byteToChar.put (57, 57);
		byteToChar.put (58, 58);
		byteToChar.put (59, 59);
		byteToChar.put (60, 60);
		byteToChar.put (61, 61);
		byteToChar.put (62, 62);
		byteToChar.put (63, 63);
		byteToChar.put (64, 64);
		byteToChar.put (65, 65);
		byteToChar.put (66, 66);
		byteToChar.put (67, 67);
		byteToChar.put (68, 68);
		byteToChar.put (69, 69);
		byteToChar.put (70, 70);
		byteToChar.put (71, 71);
		byteToChar.put (72, 72);
		byteToChar.put (73, 73);
		byteToChar.put (74, 74);
		byteToChar.put (75, 75);
		byteToChar.put (76, 76);
		byteToChar.put (77, 77);
		byteToChar.put (78, 78);
		byteToChar.put (79, 79);
		byteToChar.put (80, 80);
		byteToChar.put (81, 81);
		byteToChar.put (82, 82);
		byteToChar.put (83, 83);
		byteToChar.put (84, 84);
		byteToChar.put (85, 85);
		byteToChar.put (86, 86);
		byteToChar.put (87, 87);
		byteToChar.put (88, 88);
		byteToChar.put (89, 89);
		byteToChar.put (90, 90);
		byteToChar.put (91, 91);
		byteToChar.put (92, 92);
		byteToChar.put (93, 93);
		byteToChar.put (94, 94);
		byteToChar.put (95, 95);
		byteToChar.put (96, 96);
		byteToChar.put (97, 97);
		byteToChar.put (98, 98);
		byteToChar.put (99, 99);
		byteToChar.put (100, 100);
		byteToChar.put (101, 101);
		byteToChar.put (102, 102);
		byteToChar.put (103, 103);
		byteToChar.put (104, 104);
		byteToChar.put (105, 105);
		byteToChar.put (106, 106);
		byteToChar.put (107, 107);
		byteToChar.put (108, 108);
		byteToChar.put (109, 109);
		byteToChar.put (110, 110);
		byteToChar.put (111, 111);
		byteToChar.put (112, 112);
		byteToChar.put (113, 113);
		byteToChar.put (114, 114);
		byteToChar.put (115, 115);
		byteToChar.put (116, 116);
		byteToChar.put (117, 117);
		byteToChar.put (118, 118);
		byteToChar.put (119, 119);
		byteToChar.put (120, 120);
		byteToChar.put (121, 121);
		byteToChar.put (122, 122);
		byteToChar.put (123, 123);
		byteToChar.put (124, 124);
		byteToChar.put (125, 125);
		byteToChar.put (126, 126);
		byteToChar.put (127, 127);
		byteToChar.put (128, 128);
		byteToChar.put (129, 129);
		byteToChar.put (130, 130);
		byteToChar.put (131, 131);
		byteToChar.put (132, 132);
		byteToChar.put (133, 133);
		byteToChar.put (134, 134);
		byteToChar.put (135, 135);
		byteToChar.put (136, 136);
		byteToChar.put (137, 137);
		byteToChar.put (138, 138);
		byteToChar.put (139, 139);
		byteToChar.put (140, 140);
		byteToChar.put (141, 141);
		byteToChar.put (142, 142);
		byteToChar.put (143, 143);
		byteToChar.put (144, 144);
		byteToChar.put (145, 145);
		byteToChar.put (146, 146);
		byteToChar.put (147, 147);
		byteToChar.put (148, 148);
		byteToChar.put (149, 149);
		byteToChar.put (150, 150);
		byteToChar.put (151, 151);
		byteToChar.put (152, 152);
		byteToChar.put (153, 153);
		byteToChar.put (154, 154);
		byteToChar.put (155, 155);
		byteToChar.put (156, 156);
		byteToChar.put (157, 157);
		byteToChar.put (158, 158);
		byteToChar.put (159, 159);
		byteToChar.put (160, 160);
		byteToChar.put (161, 161);
		byteToChar.put (162, 162);
		byteToChar.put (163, 163);
		byteToChar.put (164, 164);
		byteToChar.put (165, 165);
		byteToChar.put (166, 166);
		byteToChar.put (167, 167);
		byteToChar.put (168, 168);
		byteToChar.put (169, 169);
		byteToChar.put (170, 170);
		byteToChar.put (171, 171);
		byteToChar.put (172, 172);
		byteToChar.put (173, 173);
		byteToChar.put (174, 174);
		byteToChar.put (175, 175);
		byteToChar.put (176, 176);
		byteToChar.put (177, 177);
		byteToChar.put (178, 178);
		byteToChar.put (179, 179);
		byteToChar.put (180, 180);
		byteToChar.put (181, 181);
		byteToChar.put (182, 182);
		byteToChar.put (183, 183);
		byteToChar.put (184, 184);
		byteToChar.put (185, 185);
		byteToChar.put (186, 186);
		byteToChar.put (187, 187);
		byteToChar.put (188, 188);
		byteToChar.put (189, 189);
		byteToChar.put (190, 190);
		byteToChar.put (191, 191);
		byteToChar.put (192, 192);
		byteToChar.put (193, 193);
		byteToChar.put (194, 194);
		byteToChar.put (195, 195);
		byteToChar.put (196, 196);
		byteToChar.put (197, 197);
		byteToChar.put (198, 198);
		byteToChar.put (199, 199);
		byteToChar.put (200, 200);
		byteToChar.put (201, 201);
		byteToChar.put (202, 202);
		byteToChar.put (203, 203);
		byteToChar.put (204, 204);
		byteToChar.put (205, 205);
		byteToChar.put (206, 206);
		byteToChar.put (207, 207);
		// First of the six remapped bytes: byte 208 decodes to 286, and charToByte will send 286
		// back to 208, so char 208 itself no longer has a byte of its own.
		byteToChar.put (208, 286);
		byteToChar.put (209, 209);
		byteToChar.put (210, 210);
		byteToChar.put (211, 211);
		byteToChar.put (212, 212);
		byteToChar.put (213, 213);
		byteToChar.put (214, 214);
		byteToChar.put (215, 215);
		byteToChar.put (216, 216);
		byteToChar.put (217, 217);
		byteToChar.put (218, 218);
		byteToChar.put (219, 219);
		byteToChar.put (220, 220);
		// Bytes 221 and 222 decode to 304 and 350; the identity range resumes at 223.
		byteToChar.put (221, 304);
		byteToChar.put (222, 350);
		byteToChar.put (223, 223);
		byteToChar.put (224, 224);
		byteToChar.put (225, 225);
		byteToChar.put (226, 226);
		byteToChar.put (227, 227);
		byteToChar.put (228, 228);
		byteToChar.put (229, 229);
		byteToChar.put (230, 230);
		byteToChar.put (231, 231);
		byteToChar.put (232, 232);
		byteToChar.put (233, 233);
		byteToChar.put (234, 234);
		byteToChar.put (235, 235);
		byteToChar.put (236, 236);
		byteToChar.put (237, 237);
		byteToChar.put (238, 238);
		byteToChar.put (239, 239);
		// Byte 240 decodes to 287, which leaves char 240 without a direct byte.
		byteToChar.put (240, 287);
		byteToChar.put (241, 241);
		byteToChar.put (242, 242);
		byteToChar.put (243, 243);
		byteToChar.put (244, 244);
		byteToChar.put (245, 245);
		byteToChar.put (246, 246);
		byteToChar.put (247, 247);
		byteToChar.put (248, 248);
		byteToChar.put (249, 249);
		byteToChar.put (250, 250);
		byteToChar.put (251, 251);
		byteToChar.put (252, 252);
		// Bytes 253 and 254 decode to 305 and 351, the last two remapped entries; byte 255 is
		// identity again.
		byteToChar.put (253, 305);
		byteToChar.put (254, 351);
		byteToChar.put (255, 255);

		// Inverts each (byte, char) pair into (char, byte). HashMap iteration order is
		// unspecified, but no two bytes share a value, so the order cannot change the result.
		for (Map.Entry<Integer, Integer> item : byteToChar.entrySet ())
		{
			charToByte.put (item.getValue (), item.getKey ());
		}
	}

	public Iso88599CodePage ()
	{
		super(28599);
	}

	/**
	 * Maps one char to one byte and never fails: every char yields some byte, with 63 as the last
	 * resort.
	 */
	@Override
	protected byte encodeChar (char value)
	{
		// Membership is checked first so that the get below cannot return null. Chars 0 to 207 and
		// every other value listed in byteToChar are found here.
		if (charToByte.containsKey ((int)value))
		{
			// The cast keeps only the low eight bits. For char 286 the stored 208 becomes byte
			// -48, which decodeByte masks back to 208.
			return (byte) charToByte.get ((int)value).intValue ();
		}

		// Reached only for chars absent from charToByte. Every branch below assigns a value below
		// 128, so the final cast never produces a negative byte.
		int code;

		// Characters outside the code page fall back to a similar ASCII character, or '?'
		switch (value) {
		// Chars 208, 221 and 253 keep identity values in byteToChar's key range but lost their
		// bytes to remapping. They reach this switch and get 68, 89 and 121, and those bytes
		// decode to 68, 89 and 121, not to the original chars.
		case 208: {
			code = 68;
			break;
		}
		case 221: {
			code = 89;
			break;
		}
		case 253: {
			code = 121;
			break;
		}
		// From here the cases cover chars above 255 in ascending order, mostly in alternating
		// pairs with two substitutes, such as 256 to 65 and 257 to 97.
		case 256: {
			code = 65;
			break;
		}
		case 257: {
			code = 97;
			break;
		}
		case 258: {
			code = 65;
			break;
		}
		case 259: {
			code = 97;
			break;
		}
		case 260: {
			code = 65;
			break;
		}
		case 261: {
			code = 97;
			break;
		}
		case 262: {
			code = 67;
			break;
		}
		case 263: {
			code = 99;
			break;
		}
		case 264: {
			code = 67;
			break;
		}
		case 265: {
			code = 99;
			break;
		}
		case 266: {
			code = 67;
			break;
		}
		case 267: {
			code = 99;
			break;
		}
		case 268: {
			code = 67;
			break;
		}
		case 269: {
			code = 99;
			break;
		}
		case 270: {
			code = 68;
			break;
		}
		case 271: {
			code = 100;
			break;
		}
		case 272: {
			code = 68;
			break;
		}
		case 273: {
			code = 100;
			break;
		}
		case 274: {
			code = 69;
			break;
		}
		case 275: {
			code = 101;
			break;
		}
		case 276: {
			code = 69;
			break;
		}
		case 277: {
			code = 101;
			break;
		}
		case 278: {
			code = 69;
			break;
		}
		case 279: {
			code = 101;
			break;
		}
		case 280: {
			code = 69;
			break;
		}
		case 281: {
			code = 101;
			break;
		}
		case 282: {
			code = 69;
			break;
		}
		case 283: {
			code = 101;
			break;
		}
		case 284: {
			code = 71;
			break;
		}
		case 285: {
			code = 103;
			break;
		}
		case 288: {
			code = 71;
			break;
		}
		case 289: {
			code = 103;
			break;
		}
		case 290: {
			code = 71;
			break;
		}
		case 291: {
			code = 103;
			break;
		}
		case 292: {
			code = 72;
			break;
		}
		case 293: {
			code = 104;
			break;
		}
		case 294: {
			code = 72;
			break;
		}
		case 295: {
			code = 104;
			break;
		}
		case 296: {
			code = 73;
			break;
		}
		case 297: {
			code = 105;
			break;
		}
		case 298: {
			code = 73;
			break;
		}
		case 299: {
			code = 105;
			break;
		}
		case 300: {
			code = 73;
			break;
		}
		case 301: {
			code = 105;
			break;
		}
		case 302: {
			code = 73;
			break;
		}
		case 303: {
			code = 105;
			break;
		}
		case 308: {
			code = 74;
			break;
		}
		case 309: {
			code = 106;
			break;
		}
		case 310: {
			code = 75;
			break;
		}
		case 311: {
			code = 107;
			break;
		}
		case 313: {
			code = 76;
			break;
		}
		case 314: {
			code = 108;
			break;
		}
		case 315: {
			code = 76;
			break;
		}
		case 316: {
			code = 108;
			break;
		}
		case 317: {
			code = 76;
			break;
		}
		case 318: {
			code = 108;
			break;
		}
		case 321: {
			code = 76;
			break;
		}
		case 322: {
			code = 108;
			break;
		}
		case 323: {
			code = 78;
			break;
		}
		case 324: {
			code = 110;
			break;
		}
		case 325: {
			code = 78;
			break;
		}
		case 326: {
			code = 110;
			break;
		}
		case 327: {
			code = 78;
			break;
		}
		case 328: {
			code = 110;
			break;
		}
		case 332: {
			code = 79;
			break;
		}
		case 333: {
			code = 111;
			break;
		}
		case 334: {
			code = 79;
			break;
		}
		case 335: {
			code = 111;
			break;
		}
		case 336: {
			code = 79;
			break;
		}
		case 337: {
			code = 111;
			break;
		}
		case 338: {
			code = 79;
			break;
		}
		case 339: {
			code = 111;
			break;
		}
		case 340: {
			code = 82;
			break;
		}
		case 341: {
			code = 114;
			break;
		}
		case 342: {
			code = 82;
			break;
		}
		case 343: {
			code = 114;
			break;
		}
		case 344: {
			code = 82;
			break;
		}
		case 345: {
			code = 114;
			break;
		}
		case 346: {
			code = 83;
			break;
		}
		case 347: {
			code = 115;
			break;
		}
		case 348: {
			code = 83;
			break;
		}
		case 349: {
			code = 115;
			break;
		}
		case 352: {
			code = 83;
			break;
		}
		case 353: {
			code = 115;
			break;
		}
		case 354: {
			code = 84;
			break;
		}
		case 355: {
			code = 116;
			break;
		}
		case 356: {
			code = 84;
			break;
		}
		case 357: {
			code = 116;
			break;
		}
		case 358: {
			code = 84;
			break;
		}
		case 359: {
			code = 116;
			break;
		}
		case 360: {
			code = 85;
			break;
		}
		case 361: {
			code = 117;
			break;
		}
		case 362: {
			code = 85;
			break;
		}
		case 363: {
			code = 117;
			break;
		}
		case 364: {
			code = 85;
			break;
		}
		case 365: {
			code = 117;
			break;
		}
		case 366: {
			code = 85;
			break;
		}
		case 367: {
			code = 117;
			break;
		}
		case 368: {
			code = 85;
			break;
		}
		case 369: {
			code = 117;
			break;
		}
		case 370: {
			code = 85;
			break;
		}
		case 371: {
			code = 117;
			break;
		}
		case 372: {
			code = 87;
			break;
		}
		case 373: {
			code = 119;
			break;
		}
		case 374: {
			code = 89;
			break;
		}
		case 375: {
			code = 121;
			break;
		}
		case 376: {
			code = 89;
			break;
		}
		case 377: {
			code = 90;
			break;
		}
		case 378: {
			code = 122;
			break;
		}
		case 379: {
			code = 90;
			break;
		}
		case 380: {
			code = 122;
			break;
		}
		case 381: {
			code = 90;
			break;
		}
		case 382: {
			code = 122;
			break;
		}
		case 384: {
			code = 98;
			break;
		}
		case 393: {
			code = 68;
			break;
		}
		case 401: {
			code = 70;
			break;
		}
		case 402: {
			code = 102;
			break;
		}
		case 407: {
			code = 73;
			break;
		}
		case 410: {
			code = 108;
			break;
		}
		// Stacked case labels share one body, so 415 and 416 both give 79. The same fall-through
		// grouping is used further down for runs of chars that share one substitute.
		case 415:
		case 416: {
			code = 79;
			break;
		}
		case 417: {
			code = 111;
			break;
		}
		case 427: {
			code = 116;
			break;
		}
		case 430: {
			code = 84;
			break;
		}
		case 431: {
			code = 85;
			break;
		}
		case 432: {
			code = 117;
			break;
		}
		case 438: {
			code = 122;
			break;
		}
		case 461: {
			code = 65;
			break;
		}
		case 462: {
			code = 97;
			break;
		}
		case 463: {
			code = 73;
			break;
		}
		case 464: {
			code = 105;
			break;
		}
		case 465: {
			code = 79;
			break;
		}
		case 466: {
			code = 111;
			break;
		}
		case 467: {
			code = 85;
			break;
		}
		case 468: {
			code = 117;
			break;
		}
		case 469: {
			code = 85;
			break;
		}
		case 470: {
			code = 117;
			break;
		}
		case 471: {
			code = 85;
			break;
		}
		case 472: {
			code = 117;
			break;
		}
		case 473: {
			code = 85;
			break;
		}
		case 474: {
			code = 117;
			break;
		}
		case 475: {
			code = 85;
			break;
		}
		case 476: {
			code = 117;
			break;
		}
		case 478: {
			code = 65;
			break;
		}
		case 479: {
			code = 97;
			break;
		}
		case 484: {
			code = 71;
			break;
		}
		case 485: {
			code = 103;
			break;
		}
		case 486: {
			code = 71;
			break;
		}
		case 487: {
			code = 103;
			break;
		}
		case 488: {
			code = 75;
			break;
		}
		case 489: {
			code = 107;
			break;
		}
		case 490: {
			code = 79;
			break;
		}
		case 491: {
			code = 111;
			break;
		}
		case 492: {
			code = 79;
			break;
		}
		case 493: {
			code = 111;
			break;
		}
		case 496: {
			code = 106;
			break;
		}
		case 609: {
			code = 103;
			break;
		}
		case 697: {
			code = 39;
			break;
		}
		case 698: {
			code = 34;
			break;
		}
		case 700: {
			code = 39;
			break;
		}
		// 708 and 710 share 94; 709 has no case and takes the default.
		case 708:
		case 710: {
			code = 94;
			break;
		}
		case 712: {
			code = 39;
			break;
		}
		case 715: {
			code = 96;
			break;
		}
		case 717: {
			code = 95;
			break;
		}
		case 732: {
			code = 126;
			break;
		}
		case 768: {
			code = 96;
			break;
		}
		case 770: {
			code = 94;
			break;
		}
		case 771: {
			code = 126;
			break;
		}
		case 782: {
			code = 34;
			break;
		}
		case 817:
		case 818: {
			code = 95;
			break;
		}
		// The seven chars 8192 through 8198 all become 32. Chars 8199 to 8207 have no case and get
		// the default 63.
		case 8192:
		case 8193:
		case 8194:
		case 8195:
		case 8196:
		case 8197:
		case 8198: {
			code = 32;
			break;
		}
		// 8210 is skipped among the listed values, so it goes to the default rather than to 45.
		case 8208:
		case 8209:
		case 8211:
		case 8212: {
			code = 45;
			break;
		}
		// Many unrelated inputs converge on 39 (697, 700, 712, 8216, 8217, 8242, 65287), so a
		// decoded 39 cannot tell which of them was encoded.
		case 8216:
		case 8217: {
			code = 39;
			break;
		}
		case 8218: {
			code = 44;
			break;
		}
		case 8220:
		case 8221:
		case 8222: {
			code = 34;
			break;
		}
		// 8226 and 8230 both collapse to 46.
		case 8226:
		case 8230: {
			code = 46;
			break;
		}
		case 8242: {
			code = 39;
			break;
		}
		case 8245: {
			code = 96;
			break;
		}
		case 8249: {
			code = 60;
			break;
		}
		case 8250: {
			code = 62;
			break;
		}
		case 8482: {
			code = 84;
			break;
		}
		// From 65281 to 65374 each case gives the char minus 65248; for example, 65313 minus 65248
		// gives 65.
		case 65281: {
			code = 33;
			break;
		}
		case 65282: {
			code = 34;
			break;
		}
		case 65283: {
			code = 35;
			break;
		}
		case 65284: {
			code = 36;
			break;
		}
		case 65285: {
			code = 37;
			break;
		}
		case 65286: {
			code = 38;
			break;
		}
		case 65287: {
			code = 39;
			break;
		}
		case 65288: {
			code = 40;
			break;
		}
		case 65289: {
			code = 41;
			break;
		}
		case 65290: {
			code = 42;
			break;
		}
		case 65291: {
			code = 43;
			break;
		}
		case 65292: {
			code = 44;
			break;
		}
		case 65293: {
			code = 45;
			break;
		}
		case 65294: {
			code = 46;
			break;
		}
		case 65295: {
			code = 47;
			break;
		}
		case 65296: {
			code = 48;
			break;
		}
		case 65297: {
			code = 49;
			break;
		}
		case 65298: {
			code = 50;
			break;
		}
		case 65299: {
			code = 51;
			break;
		}
		case 65300: {
			code = 52;
			break;
		}
		case 65301: {
			code = 53;
			break;
		}
		case 65302: {
			code = 54;
			break;
		}
		case 65303: {
			code = 55;
			break;
		}
		case 65304: {
			code = 56;
			break;
		}
		case 65305: {
			code = 57;
			break;
		}
		case 65306: {
			code = 58;
			break;
		}
		case 65307: {
			code = 59;
			break;
		}
		case 65308: {
			code = 60;
			break;
		}
		case 65309: {
			code = 61;
			break;
		}
		case 65310: {
			code = 62;
			break;
		}
		// 65311 is the only char in this run with no case, but the default 63 equals 65311 minus
		// 65248, so the offset rule still holds across the whole run.
		case 65312: {
			code = 64;
			break;
		}
		case 65313: {
			code = 65;
			break;
		}
		case 65314: {
			code = 66;
			break;
		}
		case 65315: {
			code = 67;
			break;
		}
		case 65316: {
			code = 68;
			break;
		}
		case 65317: {
			code = 69;
			break;
		}
		case 65318: {
			code = 70;
			break;
		}
		case 65319: {
			code = 71;
			break;
		}
		case 65320: {
			code = 72;
			break;
		}
		case 65321: {
			code = 73;
			break;
		}
		case 65322: {
			code = 74;
			break;
		}
		case 65323: {
			code = 75;
			break;
		}
		case 65324: {
			code = 76;
			break;
		}
		case 65325: {
			code = 77;
			break;
		}
		case 65326: {
			code = 78;
			break;
		}
		case 65327: {
			code = 79;
			break;
		}
		case 65328: {
			code = 80;
			break;
		}
		case 65329: {
			code = 81;
			break;
		}
		case 65330: {
			code = 82;
			break;
		}
		case 65331: {
			code = 83;
			break;
		}
		case 65332: {
			code = 84;
			break;
		}
		case 65333: {
			code = 85;
			break;
		}
		case 65334: {
			code = 86;
			break;
		}
		case 65335: {
			code = 87;
			break;
		}
		case 65336: {
			code = 88;
			break;
		}
		case 65337: {
			code = 89;
			break;
		}
		case 65338: {
			code = 90;
			break;
		}
		case 65339: {
			code = 91;
			break;
		}
		case 65340: {
			code = 92;
			break;
		}
		case 65341: {
			code = 93;
			break;
		}
		case 65342: {
			code = 94;
			break;
		}
		case 65343: {
			code = 95;
			break;
		}
		case 65344: {
			code = 96;
			break;
		}
		case 65345: {
			code = 97;
			break;
		}
		case 65346: {
			code = 98;
			break;
		}
		case 65347: {
			code = 99;
			break;
		}
		case 65348: {
			code = 100;
			break;
		}
		case 65349: {
			code = 101;
			break;
		}
		case 65350: {
			code = 102;
			break;
		}
		case 65351: {
			code = 103;
			break;
		}
		case 65352: {
			code = 104;
			break;
		}
		case 65353: {
			code = 105;
			break;
		}
		case 65354: {
			code = 106;
			break;
		}
		case 65355: {
			code = 107;
			break;
		}
		case 65356: {
			code = 108;
			break;
		}
		case 65357: {
			code = 109;
			break;
		}
		case 65358: {
			code = 110;
			break;
		}
		case 65359: {
			code = 111;
			break;
		}
		case 65360: {
			code = 112;
			break;
		}
		case 65361: {
			code = 113;
			break;
		}
		case 65362: {
			code = 114;
			break;
		}
		case 65363: {
			code = 115;
			break;
		}
		case 65364: {
			code = 116;
			break;
		}
		case 65365: {
			code = 117;
			break;
		}
		case 65366: {
			code = 118;
			break;
		}
		case 65367: {
			code = 119;
			break;
		}
		case 65368: {
			code = 120;
			break;
		}
		case 65369: {
			code = 121;
			break;
		}
		case 65370: {
			code = 122;
			break;
		}
		case 65371: {
			code = 123;
			break;
		}
		case 65372: {
			code = 124;
			break;
		}
		case 65373: {
			code = 125;
			break;
		}
		case 65374: {
			code = 126;
			break;
		}
		// Any unlisted char lands here, including 222, 240 and 254. Like 208, those chars lost
		// their bytes to remapping, but they have no substitute case. Because 63 is also a table
		// entry, a 63 in the output cannot tell a real char 63 from a failed mapping.
		default: {
			code = 63;
			break;
		}
		}
		// Every value reaching this cast lies between 32 and 126, so the byte equals the code.
		return (byte) code;
	}

	/**
	 * Turns one byte back into a char and cannot fail, because byteToChar has a key for each of
	 * the 256 possible masked values.
	 */
	@Override
	protected char decodeByte (byte code)
	{
		// Java bytes are signed, so byte 208 arrives as -48; masking with 0xFF restores 208 before
		// the lookup, which yields 286. Without the mask, bytes 128 to 255 would look up negative
		// keys, get null and throw on intValue.
		return (char) byteToChar.get ((int)code & 0xFF).intValue ();
	}
}
