/*
 * Converts between single bytes and character codes for code page 20285, using one fixed 256-entry
 * table held in static maps. A static initializer fills byteToChar with one entry for every byte
 * value from 0 through 255. It then builds charToByte by inverting that map, so both maps are
 * complete before any instance exists. encodeChar looks a character up in charToByte and, on a
 * miss, picks a byte from a switch of extra characters or a default. decodeByte widens the signed
 * byte to the range 0 to 255 and reads byteToChar; the methods here only read the shared maps.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

public class Ebcdic20285Encoding extends SingleByteEncoding2
{
	/**
	 * Keyed by the unsigned byte value, with every key from 0 to 255 present; each value is the
	 * character code that byte decodes to. The map is static and package-visible, so all instances
	 * share this one table.
	 */
	static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
	/**
	 * Reverse of byteToChar, filled only by the loop at the end of the static block. encodeChar's
	 * first stage can only find characters that appear as some value in byteToChar.
	 */
	static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
	
	/**
	 * Runs once when the class is initialized, before the constructor or either override can run,
	 * so neither method ever sees a half-built table. All byteToChar entries must be in place
	 * before the inversion loop below reads them.
	 */
	static
	{
		byteToChar.put(0, 0);
		byteToChar.put(1, 1);
		byteToChar.put(2, 2);
		byteToChar.put(3, 3);
		byteToChar.put(4, 156);
		byteToChar.put(5, 9);
		byteToChar.put(6, 134);
		byteToChar.put(7, 127);
		byteToChar.put(8, 151);
		byteToChar.put(9, 141);
		byteToChar.put(10, 142);
		byteToChar.put(11, 11);
		byteToChar.put(12, 12);
		byteToChar.put(13, 13);
		byteToChar.put(14, 14);
		byteToChar.put(15, 15);
		byteToChar.put(16, 16);
		byteToChar.put(17, 17);
		byteToChar.put(18, 18);
		byteToChar.put(19, 19);
		byteToChar.put(20, 157);
		byteToChar.put(21, 133);
		byteToChar.put(22, 8);
		byteToChar.put(23, 135);
		byteToChar.put(24, 24);
		byteToChar.put(25, 25);
		byteToChar.put(26, 146);
		byteToChar.put(27, 143);
		byteToChar.put(28, 28);
		byteToChar.put(29, 29);
		byteToChar.put(30, 30);
		byteToChar.put(31, 31);
		byteToChar.put(32, 128);
		byteToChar.put(33, 129);
		byteToChar.put(34, 130);
		byteToChar.put(35, 131);
		byteToChar.put(36, 132);
		byteToChar.put(37, 10);
		byteToChar.put(38, 23);
		byteToChar.put(39, 27);
		byteToChar.put(40, 136);
		byteToChar.put(41, 137);
		byteToChar.put(42, 138);
		byteToChar.put(43, 139);
		byteToChar.put(44, 140);
		byteToChar.put(45, 5);
		byteToChar.put(46, 6);
		byteToChar.put(47, 7);
		byteToChar.put(48, 144);
		byteToChar.put(49, 145);
		byteToChar.put(50, 22);
		byteToChar.put(51, 147);
		byteToChar.put(52, 148);
		byteToChar.put(53, 149);
		byteToChar.put(54, 150);
		byteToChar.put(55, 4);
		byteToChar.put(56, 152);
		byteToChar.put(57, 153);
		byteToChar.put(58, 154);
		byteToChar.put(59, 155);
		byteToChar.put(60, 20);
		byteToChar.put(61, 21);
		byteToChar.put(62, 158);
		byteToChar.put(63, 26);
		byteToChar.put(64, 32);
		byteToChar.put(65, 160);
		byteToChar.put(66, 226);
		byteToChar.put(67, 228);
		byteToChar.put(68, 224);
		byteToChar.put(69, 225);
		byteToChar.put(70, 227);
		byteToChar.put(71, 229);
		byteToChar.put(72, 231);
		byteToChar.put(73, 241);
		byteToChar.put(74, 36);
		byteToChar.put(75, 46);
		byteToChar.put(76, 60);
		byteToChar.put(77, 40);
		byteToChar.put(78, 43);
		byteToChar.put(79, 124);
		byteToChar.put(80, 38);
		byteToChar.put(81, 233);
		byteToChar.put(82, 234);
		byteToChar.put(83, 235);
		byteToChar.put(84, 232);
		byteToChar.put(85, 237);
		byteToChar.put(86, 238);
		byteToChar.put(87, 239);
		byteToChar.put(88, 236);
		byteToChar.put(89, 223);
		byteToChar.put(90, 33);
		byteToChar.put(91, 163);
		byteToChar.put(92, 42);
		byteToChar.put(93, 41);
		byteToChar.put(94, 59);
		byteToChar.put(95, 172);
		byteToChar.put(96, 45);
		byteToChar.put(97, 47);
		byteToChar.put(98, 194);
		byteToChar.put(99, 196);
		byteToChar.put(100, 192);
		byteToChar.put(101, 193);
		byteToChar.put(102, 195);
		byteToChar.put(103, 197);
		byteToChar.put(104, 199);
		byteToChar.put(105, 209);
		byteToChar.put(106, 166);
		byteToChar.put(107, 44);
		byteToChar.put(108, 37);
		byteToChar.put(109, 95);
		byteToChar.put(110, 62);
		byteToChar.put(111, 63);
		byteToChar.put(112, 248);
		byteToChar.put(113, 201);
		byteToChar.put(114, 202);
		byteToChar.put(115, 203);
		byteToChar.put(116, 200);
		byteToChar.put(117, 205);
		byteToChar.put(118, 206);
		byteToChar.put(119, 207);
		byteToChar.put(120, 204);
		byteToChar.put(121, 96);
		byteToChar.put(122, 58);
		byteToChar.put(123, 35);
		byteToChar.put(124, 64);
		byteToChar.put(125, 39);
		byteToChar.put(126, 61);
		byteToChar.put(127, 34);
		byteToChar.put(128, 216);
		byteToChar.put(129, 97);
		byteToChar.put(130, 98);
		byteToChar.put(131, 99);
		byteToChar.put(132, 100);
		byteToChar.put(133, 101);
		byteToChar.put(134, 102);
		byteToChar.put(135, 103);
		byteToChar.put(136, 104);
		byteToChar.put(137, 105);
		byteToChar.put(138, 171);
		byteToChar.put(139, 187);
		byteToChar.put(140, 240);
		byteToChar.put(141, 253);
		byteToChar.put(142, 254);
		byteToChar.put(143, 177);
		byteToChar.put(144, 176);
		byteToChar.put(145, 106);
		byteToChar.put(146, 107);
		byteToChar.put(147, 108);
		byteToChar.put(148, 109);
		byteToChar.put(149, 110);
		byteToChar.put(150, 111);
		byteToChar.put(151, 112);
		byteToChar.put(152, 113);
		byteToChar.put(153, 114);
		byteToChar.put(154, 170);
		byteToChar.put(155, 186);
		byteToChar.put(156, 230);
		byteToChar.put(157, 184);
		byteToChar.put(158, 198);
		byteToChar.put(159, 164);
		byteToChar.put(160, 181);
		byteToChar.put(161, 175);
		byteToChar.put(162, 115);
		byteToChar.put(163, 116);
		byteToChar.put(164, 117);
		byteToChar.put(165, 118);
		byteToChar.put(166, 119);
		byteToChar.put(167, 120);
		byteToChar.put(168, 121);
		byteToChar.put(169, 122);
		byteToChar.put(170, 161);
		byteToChar.put(171, 191);
		byteToChar.put(172, 208);
		byteToChar.put(173, 221);
		byteToChar.put(174, 222);
		byteToChar.put(175, 174);
		byteToChar.put(176, 162);
		byteToChar.put(177, 91);
		byteToChar.put(178, 165);
		byteToChar.put(179, 183);
		byteToChar.put(180, 169);
		byteToChar.put(181, 167);
		byteToChar.put(182, 182);
		byteToChar.put(183, 188);
		byteToChar.put(184, 189);
		byteToChar.put(185, 190);
		byteToChar.put(186, 94);
		byteToChar.put(187, 93);
		byteToChar.put(188, 126);
		byteToChar.put(189, 168);
		byteToChar.put(190, 180);
		byteToChar.put(191, 215);
		byteToChar.put(192, 123);
		byteToChar.put(193, 65);
		byteToChar.put(194, 66);
		byteToChar.put(195, 67);
		byteToChar.put(196, 68);
		byteToChar.put(197, 69);
		byteToChar.put(198, 70);
		byteToChar.put(199, 71);
		byteToChar.put(200, 72);
		byteToChar.put(201, 73);
		byteToChar.put(202, 173);
		byteToChar.put(203, 244);
		byteToChar.put(204, 246);
		byteToChar.put(205, 242);
		byteToChar.put(206, 243);
		byteToChar.put(207, 245);
		byteToChar.put(208, 125);
		byteToChar.put(209, 74);
		byteToChar.put(210, 75);
		byteToChar.put(211, 76);
		byteToChar.put(212, 77);
		byteToChar.put(213, 78);
		byteToChar.put(214, 79);
		byteToChar.put(215, 80);
		byteToChar.put(216, 81);
		byteToChar.put(217, 82);
		byteToChar.put(218, 185);
		byteToChar.put(219, 251);
		byteToChar.put(220, 252);
		byteToChar.put(221, 249);
		byteToChar.put(222, 250);
		byteToChar.put(223, 255);
		byteToChar.put(224, 92);
		byteToChar.put(225, 247);
		byteToChar.put(226, 83);
		byteToChar.put(227, 84);
		byteToChar.put(228, 85);
		byteToChar.put(229, 86);
		byteToChar.put(230, 87);
		byteToChar.put(231, 88);
		byteToChar.put(232, 89);
		byteToChar.put(233, 90);
		byteToChar.put(234, 178);
		byteToChar.put(235, 212);
		byteToChar.put(236, 214);
		byteToChar.put(237, 210);
		byteToChar.put(238, 211);
		byteToChar.put(239, 213);
		byteToChar.put(240, 48);
		byteToChar.put(241, 49);
		byteToChar.put(242, 50);
		byteToChar.put(243, 51);
		byteToChar.put(244, 52);
		byteToChar.put(245, 53);
		byteToChar.put(246, 54);
		byteToChar.put(247, 55);
		byteToChar.put(248, 56);
		byteToChar.put(249, 57);
		byteToChar.put(250, 179);
		byteToChar.put(251, 219);
		byteToChar.put(252, 220);
		byteToChar.put(253, 217);
		byteToChar.put(254, 218);
		byteToChar.put(255, 159);

		// Builds charToByte by swapping the key and value of each entry. The raw Map.Entry type
		// makes getKey and getValue return Object, hence the casts. If two bytes ever mapped to
		// the same character, whichever entry HashMap iterates last would win, and that iteration
		// order is not fixed.
		for(Map.Entry pair: byteToChar.entrySet())
		{
			charToByte.put((Integer) pair.getValue(), (Integer) pair.getKey());
		}
	}
	
	/**
	 * Passes 20285, the number in the class name, to the superclass constructor. No per-instance
	 * setup is needed because both tables are static.
	 */
	public Ebcdic20285Encoding()
	{
		super(20285);
	}

	/**
	 * Maps one character to a byte in two stages: an exact table lookup, then a switch of extra
	 * characters for those not in the table. Example: code 65 is a table value, because byte 193
	 * decodes to it. The lookup therefore returns 193, narrowed to byte -63.
	 */
	@Override
	protected byte encodeChar(char character)
	{
		// Every switch branch, default included, overwrites this, so the initial 0 never reaches
		// the return.
		int code = 0;
		
		// The char is cast to int so that the key boxes to Integer. A boxed Character never equals
		// an Integer key, so without the cast every lookup would miss. byteValue narrows values
		// above 127 to negative bytes; for example, 193 becomes -63.
		if(charToByte.containsKey((int) character))
			return charToByte.get((int) character).byteValue();
		else
		{
			// Characters outside the table: fullwidth forms and a few others fall back
			// to a related byte, anything else becomes '?' (byte 111)
			switch ((int) character)
			{
				// Most cases come in consecutive runs that map onto runs of table bytes: 65296
				// through 65305 give 240 through 249, and 65313 through 65321 give 193 through
				// 201. Example: 65345 misses the table, matches this switch and returns 129. There
				// is no case for 65311, so that character takes the default.
				case 65281:
					code = 90;
					break;
				case 65282:
					code = 127;
					break;
				case 65283:
					code = 123;
					break;
				case 65284:
					code = 74;
					break;
				case 65285:
					code = 108;
					break;
				case 65286:
					code = 80;
					break;
				case 65287:
					code = 125;
					break;
				case 65288:
					code = 77;
					break;
				case 65289:
					code = 93;
					break;
				case 65290:
					code = 92;
					break;
				case 65291:
					code = 78;
					break;
				case 65292:
					code = 107;
					break;
				case 65293:
					code = 96;
					break;
				case 65294:
					code = 75;
					break;
				case 65295:
					code = 97;
					break;
				case 65296:
					code = 240;
					break;
				case 65297:
					code = 241;
					break;
				case 65298:
					code = 242;
					break;
				case 65299:
					code = 243;
					break;
				case 65300:
					code = 244;
					break;
				case 65301:
					code = 245;
					break;
				case 65302:
					code = 246;
					break;
				case 65303:
					code = 247;
					break;
				case 65304:
					code = 248;
					break;
				case 65305:
					code = 249;
					break;
				case 65306:
					code = 122;
					break;
				case 65307:
					code = 94;
					break;
				case 65308:
					code = 76;
					break;
				case 65309:
					code = 126;
					break;
				case 65310:
					code = 110;
					break;
				case 65312:
					code = 124;
					break;
				case 65313:
					code = 193;
					break;
				case 65314:
					code = 194;
					break;
				case 65315:
					code = 195;
					break;
				case 65316:
					code = 196;
					break;
				case 65317:
					code = 197;
					break;
				case 65318:
					code = 198;
					break;
				case 65319:
					code = 199;
					break;
				case 65320:
					code = 200;
					break;
				case 65321:
					code = 201;
					break;
				case 65322:
					code = 209;
					break;
				case 65323:
					code = 210;
					break;
				case 65324:
					code = 211;
					break;
				case 65325:
					code = 212;
					break;
				case 65326:
					code = 213;
					break;
				case 65327:
					code = 214;
					break;
				case 65328:
					code = 215;
					break;
				case 65329:
					code = 216;
					break;
				case 65330:
					code = 217;
					break;
				case 65331:
					code = 226;
					break;
				case 65332:
					code = 227;
					break;
				case 65333:
					code = 228;
					break;
				case 65334:
					code = 229;
					break;
				case 65335:
					code = 230;
					break;
				case 65336:
					code = 231;
					break;
				case 65337:
					code = 232;
					break;
				case 65338:
					code = 233;
					break;
				case 65339:
					code = 177;
					break;
				case 65340:
					code = 224;
					break;
				case 65341:
					code = 187;
					break;
				case 65342:
					code = 186;
					break;
				case 65343:
					code = 109;
					break;
				case 65344:
					code = 121;
					break;
				case 65345:
					code = 129;
					break;
				case 65346:
					code = 130;
					break;
				case 65347:
					code = 131;
					break;
				case 65348:
					code = 132;
					break;
				case 65349:
					code = 133;
					break;
				case 65350:
					code = 134;
					break;
				case 65351:
					code = 135;
					break;
				case 65352:
					code = 136;
					break;
				case 65353:
					code = 137;
					break;
				case 65354:
					code = 145;
					break;
				case 65355:
					code = 146;
					break;
				case 65356:
					code = 147;
					break;
				case 65357:
					code = 148;
					break;
				case 65358:
					code = 149;
					break;
				case 65359:
					code = 150;
					break;
				case 65360:
					code = 151;
					break;
				case 65361:
					code = 152;
					break;
				case 65362:
					code = 153;
					break;
				case 65363:
					code = 162;
					break;
				case 65364:
					code = 163;
					break;
				case 65365:
					code = 164;
					break;
				case 65366:
					code = 165;
					break;
				case 65367:
					code = 166;
					break;
				case 65368:
					code = 167;
					break;
				case 65369:
					code = 168;
					break;
				case 65370:
					code = 169;
					break;
				case 65371:
					code = 192;
					break;
				case 65372:
					code = 79;
					break;
				case 65373:
					code = 208;
					break;
				case 65374:
					code = 188;
					break;
				// The last two cases lie outside the 65281 to 65374 run. Case 376 shares byte 232
				// with case 65337, so decoding 232 gives back the table's character 89, not 376 or
				// 65337; encoding these characters does not round-trip.
				case 8254:
					code = 161;
					break;
				case 376:
					code = 232;
					break;
				// Any character missing from both the table and the cases lands here, surrogate
				// halves included. The result is always a byte value and never an exception.
				default:
					code = 111;
					break;
			}
		}
		// The cast keeps the low eight bits, so switch values above 127 become negative; for
		// example, 240 turns into -16. decodeByte reverses this with its mask.
		return (byte)code;
	}

	/**
	 * Returns the character for one byte. Because every key from 0 to 255 is present and the mask
	 * keeps the index in that range, every byte finds an entry.
	 */
	@Override
	protected char decodeByte(byte digit)
	{
		// digit & 0xff turns the signed byte into 0 to 255; for example, -63 becomes 193, which
		// decodes to 65. Without the mask, negative bytes would miss the table, get would return
		// null, and intValue would throw a NullPointerException.
		return (char) byteToChar.get(digit & 0xff).intValue();
	}
}
