/*
 * Maps between single bytes and Java chars through two static lookup tables, for use by the
 * SingleByteEncoding2 base class through the two overridden hooks. The static initializer fills
 * decodeTable with one entry for every byte value from 0 to 255, then builds encodeTable by
 * inverting it, so both tables are complete before any instance exists. decodeByte reads
 * decodeTable directly. encodeChar tries encodeTable first, then a switch over the fullwidth
 * block, and otherwise returns the default byte 111. All instances share the same two maps.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-instance state; all conversion data lives in the static maps, and the only
 * instance-specific action is the number handed to the superclass constructor.
 */
public class Ebcdic21025Encoding extends SingleByteEncoding2 {

  /**
   * Keyed by unsigned byte value (0 to 255) and holding a UTF-16 code unit for each; decodeByte
   * relies on every key in that range being present.
   */
  static HashMap<Integer,Integer> decodeTable = new HashMap<Integer,Integer>();
  /**
   * Reverse of decodeTable, keyed by char code and holding the unsigned byte value; it is filled
   * only by the loop at the end of the static block, so a char appears here only if some byte
   * decodes to it.
   */
  static HashMap<Integer,Integer> encodeTable = new HashMap<Integer,Integer>();


  static {
    // The puts run from key 0 through key 255 with no gaps, which is what lets decodeByte unbox
    // its lookup without ever meeting a missing key; removing an entry would make that byte throw
    // a NullPointerException when decoded.
    decodeTable.put((int)0, (int)0x0000);
    decodeTable.put((int)1, (int)0x0001);
    decodeTable.put((int)2, (int)0x0002);
    decodeTable.put((int)3, (int)0x0003);
    decodeTable.put((int)4, (int)0x009c);
    decodeTable.put((int)5, (int)0x0009);
    decodeTable.put((int)6, (int)0x0086);
    decodeTable.put((int)7, (int)0x007f);
    decodeTable.put((int)8, (int)0x0097);
    decodeTable.put((int)9, (int)0x008d);
    decodeTable.put((int)10, (int)0x008e);
    decodeTable.put((int)11, (int)0x000b);
    decodeTable.put((int)12, (int)0x000c);
    decodeTable.put((int)13, (int)0x000d);
    decodeTable.put((int)14, (int)0x000e);
    decodeTable.put((int)15, (int)0x000f);
    decodeTable.put((int)16, (int)0x0010);
    decodeTable.put((int)17, (int)0x0011);
    decodeTable.put((int)18, (int)0x0012);
    decodeTable.put((int)19, (int)0x0013);
    decodeTable.put((int)20, (int)0x009d);
    decodeTable.put((int)21, (int)0x0085);
    decodeTable.put((int)22, (int)0x0008);
    decodeTable.put((int)23, (int)0x0087);
    decodeTable.put((int)24, (int)0x0018);
    decodeTable.put((int)25, (int)0x0019);
    decodeTable.put((int)26, (int)0x0092);
    decodeTable.put((int)27, (int)0x008f);
    decodeTable.put((int)28, (int)0x001c);
    decodeTable.put((int)29, (int)0x001d);
    decodeTable.put((int)30, (int)0x001e);
    decodeTable.put((int)31, (int)0x001f);
    decodeTable.put((int)32, (int)0x0080);
    decodeTable.put((int)33, (int)0x0081);
    decodeTable.put((int)34, (int)0x0082);
    decodeTable.put((int)35, (int)0x0083);
    decodeTable.put((int)36, (int)0x0084);
    decodeTable.put((int)37, (int)0x000a);
    decodeTable.put((int)38, (int)0x0017);
    decodeTable.put((int)39, (int)0x001b);
    decodeTable.put((int)40, (int)0x0088);
    decodeTable.put((int)41, (int)0x0089);
    decodeTable.put((int)42, (int)0x008a);
    decodeTable.put((int)43, (int)0x008b);
    decodeTable.put((int)44, (int)0x008c);
    decodeTable.put((int)45, (int)0x0005);
    decodeTable.put((int)46, (int)0x0006);
    decodeTable.put((int)47, (int)0x0007);
    decodeTable.put((int)48, (int)0x0090);
    decodeTable.put((int)49, (int)0x0091);
    decodeTable.put((int)50, (int)0x0016);
    decodeTable.put((int)51, (int)0x0093);
    decodeTable.put((int)52, (int)0x0094);
    decodeTable.put((int)53, (int)0x0095);
    decodeTable.put((int)54, (int)0x0096);
    decodeTable.put((int)55, (int)0x0004);
    decodeTable.put((int)56, (int)0x0098);
    decodeTable.put((int)57, (int)0x0099);
    decodeTable.put((int)58, (int)0x009a);
    decodeTable.put((int)59, (int)0x009b);
    decodeTable.put((int)60, (int)0x0014);
    decodeTable.put((int)61, (int)0x0015);
    decodeTable.put((int)62, (int)0x009e);
    decodeTable.put((int)63, (int)0x001a);
    decodeTable.put((int)64, (int)0x0020);
    decodeTable.put((int)65, (int)0x00a0);
    decodeTable.put((int)66, (int)0x0452);
    decodeTable.put((int)67, (int)0x0453);
    decodeTable.put((int)68, (int)0x0451);
    decodeTable.put((int)69, (int)0x0454);
    decodeTable.put((int)70, (int)0x0455);
    decodeTable.put((int)71, (int)0x0456);
    decodeTable.put((int)72, (int)0x0457);
    decodeTable.put((int)73, (int)0x0458);
    decodeTable.put((int)74, (int)0x005b);
    decodeTable.put((int)75, (int)0x002e);
    decodeTable.put((int)76, (int)0x003c);
    decodeTable.put((int)77, (int)0x0028);
    decodeTable.put((int)78, (int)0x002b);
    decodeTable.put((int)79, (int)0x0021);
    decodeTable.put((int)80, (int)0x0026);
    decodeTable.put((int)81, (int)0x0459);
    decodeTable.put((int)82, (int)0x045a);
    decodeTable.put((int)83, (int)0x045b);
    decodeTable.put((int)84, (int)0x045c);
    decodeTable.put((int)85, (int)0x045e);
    decodeTable.put((int)86, (int)0x045f);
    decodeTable.put((int)87, (int)0x042a);
    decodeTable.put((int)88, (int)0x2116);
    decodeTable.put((int)89, (int)0x0402);
    decodeTable.put((int)90, (int)0x005d);
    decodeTable.put((int)91, (int)0x0024);
    decodeTable.put((int)92, (int)0x002a);
    decodeTable.put((int)93, (int)0x0029);
    decodeTable.put((int)94, (int)0x003b);
    decodeTable.put((int)95, (int)0x005e);
    decodeTable.put((int)96, (int)0x002d);
    decodeTable.put((int)97, (int)0x002f);
    decodeTable.put((int)98, (int)0x0403);
    decodeTable.put((int)99, (int)0x0401);
    decodeTable.put((int)100, (int)0x0404);
    decodeTable.put((int)101, (int)0x0405);
    decodeTable.put((int)102, (int)0x0406);
    decodeTable.put((int)103, (int)0x0407);
    decodeTable.put((int)104, (int)0x0408);
    decodeTable.put((int)105, (int)0x0409);
    decodeTable.put((int)106, (int)0x007c);
    decodeTable.put((int)107, (int)0x002c);
    decodeTable.put((int)108, (int)0x0025);
    decodeTable.put((int)109, (int)0x005f);
    decodeTable.put((int)110, (int)0x003e);
    decodeTable.put((int)111, (int)0x003f);
    decodeTable.put((int)112, (int)0x040a);
    decodeTable.put((int)113, (int)0x040b);
    decodeTable.put((int)114, (int)0x040c);
    decodeTable.put((int)115, (int)0x00ad);
    decodeTable.put((int)116, (int)0x040e);
    decodeTable.put((int)117, (int)0x040f);
    decodeTable.put((int)118, (int)0x044e);
    decodeTable.put((int)119, (int)0x0430);
    decodeTable.put((int)120, (int)0x0431);
    decodeTable.put((int)121, (int)0x0060);
    decodeTable.put((int)122, (int)0x003a);
    decodeTable.put((int)123, (int)0x0023);
    decodeTable.put((int)124, (int)0x0040);
    decodeTable.put((int)125, (int)0x0027);
    decodeTable.put((int)126, (int)0x003d);
    decodeTable.put((int)127, (int)0x0022);
    decodeTable.put((int)128, (int)0x0446);
    decodeTable.put((int)129, (int)0x0061);
    decodeTable.put((int)130, (int)0x0062);
    decodeTable.put((int)131, (int)0x0063);
    decodeTable.put((int)132, (int)0x0064);
    decodeTable.put((int)133, (int)0x0065);
    decodeTable.put((int)134, (int)0x0066);
    decodeTable.put((int)135, (int)0x0067);
    decodeTable.put((int)136, (int)0x0068);
    decodeTable.put((int)137, (int)0x0069);
    decodeTable.put((int)138, (int)0x0434);
    decodeTable.put((int)139, (int)0x0435);
    decodeTable.put((int)140, (int)0x0444);
    decodeTable.put((int)141, (int)0x0433);
    decodeTable.put((int)142, (int)0x0445);
    decodeTable.put((int)143, (int)0x0438);
    decodeTable.put((int)144, (int)0x0439);
    decodeTable.put((int)145, (int)0x006a);
    decodeTable.put((int)146, (int)0x006b);
    decodeTable.put((int)147, (int)0x006c);
    decodeTable.put((int)148, (int)0x006d);
    decodeTable.put((int)149, (int)0x006e);
    decodeTable.put((int)150, (int)0x006f);
    decodeTable.put((int)151, (int)0x0070);
    decodeTable.put((int)152, (int)0x0071);
    decodeTable.put((int)153, (int)0x0072);
    decodeTable.put((int)154, (int)0x043a);
    decodeTable.put((int)155, (int)0x043b);
    decodeTable.put((int)156, (int)0x043c);
    decodeTable.put((int)157, (int)0x043d);
    decodeTable.put((int)158, (int)0x043e);
    decodeTable.put((int)159, (int)0x043f);
    decodeTable.put((int)160, (int)0x044f);
    decodeTable.put((int)161, (int)0x007e);
    decodeTable.put((int)162, (int)0x0073);
    decodeTable.put((int)163, (int)0x0074);
    decodeTable.put((int)164, (int)0x0075);
    decodeTable.put((int)165, (int)0x0076);
    decodeTable.put((int)166, (int)0x0077);
    decodeTable.put((int)167, (int)0x0078);
    decodeTable.put((int)168, (int)0x0079);
    decodeTable.put((int)169, (int)0x007a);
    decodeTable.put((int)170, (int)0x0440);
    decodeTable.put((int)171, (int)0x0441);
    decodeTable.put((int)172, (int)0x0442);
    decodeTable.put((int)173, (int)0x0443);
    decodeTable.put((int)174, (int)0x0436);
    decodeTable.put((int)175, (int)0x0432);
    decodeTable.put((int)176, (int)0x044c);
    decodeTable.put((int)177, (int)0x044b);
    decodeTable.put((int)178, (int)0x0437);
    decodeTable.put((int)179, (int)0x0448);
    decodeTable.put((int)180, (int)0x044d);
    decodeTable.put((int)181, (int)0x0449);
    decodeTable.put((int)182, (int)0x0447);
    decodeTable.put((int)183, (int)0x044a);
    decodeTable.put((int)184, (int)0x042e);
    decodeTable.put((int)185, (int)0x0410);
    decodeTable.put((int)186, (int)0x0411);
    decodeTable.put((int)187, (int)0x0426);
    decodeTable.put((int)188, (int)0x0414);
    decodeTable.put((int)189, (int)0x0415);
    decodeTable.put((int)190, (int)0x0424);
    decodeTable.put((int)191, (int)0x0413);
    decodeTable.put((int)192, (int)0x007b);
    decodeTable.put((int)193, (int)0x0041);
    decodeTable.put((int)194, (int)0x0042);
    decodeTable.put((int)195, (int)0x0043);
    decodeTable.put((int)196, (int)0x0044);
    decodeTable.put((int)197, (int)0x0045);
    decodeTable.put((int)198, (int)0x0046);
    decodeTable.put((int)199, (int)0x0047);
    decodeTable.put((int)200, (int)0x0048);
    decodeTable.put((int)201, (int)0x0049);
    decodeTable.put((int)202, (int)0x0425);
    decodeTable.put((int)203, (int)0x0418);
    decodeTable.put((int)204, (int)0x0419);
    decodeTable.put((int)205, (int)0x041a);
    decodeTable.put((int)206, (int)0x041b);
    decodeTable.put((int)207, (int)0x041c);
    decodeTable.put((int)208, (int)0x007d);
    decodeTable.put((int)209, (int)0x004a);
    decodeTable.put((int)210, (int)0x004b);
    decodeTable.put((int)211, (int)0x004c);
    decodeTable.put((int)212, (int)0x004d);
    decodeTable.put((int)213, (int)0x004e);
    decodeTable.put((int)214, (int)0x004f);
    decodeTable.put((int)215, (int)0x0050);
    decodeTable.put((int)216, (int)0x0051);
    decodeTable.put((int)217, (int)0x0052);
    decodeTable.put((int)218, (int)0x041d);
    decodeTable.put((int)219, (int)0x041e);
    decodeTable.put((int)220, (int)0x041f);
    decodeTable.put((int)221, (int)0x042f);
    decodeTable.put((int)222, (int)0x0420);
    decodeTable.put((int)223, (int)0x0421);
    decodeTable.put((int)224, (int)0x005c);
    decodeTable.put((int)225, (int)0x00a7);
    decodeTable.put((int)226, (int)0x0053);
    decodeTable.put((int)227, (int)0x0054);
    decodeTable.put((int)228, (int)0x0055);
    decodeTable.put((int)229, (int)0x0056);
    decodeTable.put((int)230, (int)0x0057);
    decodeTable.put((int)231, (int)0x0058);
    decodeTable.put((int)232, (int)0x0059);
    decodeTable.put((int)233, (int)0x005a);
    decodeTable.put((int)234, (int)0x0422);
    decodeTable.put((int)235, (int)0x0423);
    decodeTable.put((int)236, (int)0x0416);
    decodeTable.put((int)237, (int)0x0412);
    decodeTable.put((int)238, (int)0x042c);
    decodeTable.put((int)239, (int)0x042b);
    decodeTable.put((int)240, (int)0x0030);
    decodeTable.put((int)241, (int)0x0031);
    decodeTable.put((int)242, (int)0x0032);
    decodeTable.put((int)243, (int)0x0033);
    decodeTable.put((int)244, (int)0x0034);
    decodeTable.put((int)245, (int)0x0035);
    decodeTable.put((int)246, (int)0x0036);
    decodeTable.put((int)247, (int)0x0037);
    decodeTable.put((int)248, (int)0x0038);
    decodeTable.put((int)249, (int)0x0039);
    decodeTable.put((int)250, (int)0x0417);
    decodeTable.put((int)251, (int)0x0428);
    decodeTable.put((int)252, (int)0x042d);
    decodeTable.put((int)253, (int)0x0429);
    decodeTable.put((int)254, (int)0x0427);
    // This final put completes the 0 to 255 key range; any new entry must go above the inversion
    // loop below, or it will be decodable but not encodable.
    decodeTable.put((int)255, (int)0x009f);

    // Must run after all decodeTable puts, because it copies only what decodeTable holds at that
    // moment; moved earlier, encodeTable would stay empty and every char would go through the
    // fallback switch.
    for (Map.Entry<Integer, Integer> entry : decodeTable.entrySet()) {
      // Swaps key and value, so decodeTable's 240 to 0x0030 becomes 0x0030 to 240 here; if two
      // bytes ever decoded to the same char, the entry iterated last would overwrite the other.
      encodeTable.put(entry.getValue(), entry.getKey());
    }
 
    
  }

  /**
   * Needs no setup of its own because class initialization has already filled both static tables
   * before the constructor body can run.
   */
  public Ebcdic21025Encoding() {
    // Passes the fixed number 21025 to the superclass; what the superclass does with it is not
    // shown here.
    super(21025);
  }

   /**
    * Gets its result in three stages: a table hit returns the inverse of decodeTable, a code in
    * the fullwidth switch returns the byte of its narrow counterpart, and every other char,
    * including surrogates and unmapped symbols, returns 111 with no error raised.
    */
   @Override  protected byte encodeChar(char value)
  {
    // Checked first so that any char decodeTable can produce round-trips exactly; only chars
    // absent from the table fall through to the switch.
    if (encodeTable.containsKey((int)value)) {
      // byteValue keeps the low eight bits, so table values above 127 come out negative, for
      // example 240 becomes (byte) -16; decodeByte undoes this with its 0xff mask.
      return encodeTable.get((int)value).byteValue();
    }

    // Fullwidth forms fall back to their ASCII counterparts; anything else becomes 111 ('?').
    int result =111;
    // A char widens to an int in the range 0 to 65535 without sign extension, so the switch can
    // compare against the plain decimal codes below.
    int ivalue = (int)value;


    // Every case lies between 65281 and 65374; a code outside that range, or one inside it that
    // has no case, leaves result at its default of 111.
    switch (ivalue)
    {
      // Each case returns the byte that decodeTable maps to the code minus 65248: 65281 minus
      // 65248 is 33, or 0x0021, and decodeTable maps byte 79 to 0x0021.
      case 65281:  /* ！ */
        result = 79;
        break;
      case 65282:  /* ＂ */
        result = 127;
        break;
      case 65283:  /* ＃ */
        result = 123;
        break;
      case 65284:  /* ＄ */
        result = 91;
        break;
      case 65285:  /* ％ */
        result = 108;
        break;
      case 65286:  /* ＆ */
        result = 80;
        break;
      case 65287:  /* ＇ */
        result = 125;
        break;
      case 65288:  /* （ */
        result = 77;
        break;
      case 65289:  /* ） */
        result = 93;
        break;
      case 65290:  /* ＊ */
        result = 92;
        break;
      case 65291:  /* ＋ */
        result = 78;
        break;
      case 65292:  /* ， */
        result = 107;
        break;
      case 65293:  /* － */
        result = 96;
        break;
      case 65294:  /* ． */
        result = 75;
        break;
      case 65295:  /* ／ */
        result = 97;
        break;
      // Digits follow the same rule: 65296 minus 65248 is 48, or 0x0030, and decodeTable maps byte
      // 240 to 0x0030, so the fullwidth digits land on bytes 240 to 249 in order.
      case 65296:  /* ０ */
        result = 240;
        break;
      case 65297:  /* １ */
        result = 241;
        break;
      case 65298:  /* ２ */
        result = 242;
        break;
      case 65299:  /* ３ */
        result = 243;
        break;
      case 65300:  /* ４ */
        result = 244;
        break;
      case 65301:  /* ５ */
        result = 245;
        break;
      case 65302:  /* ６ */
        result = 246;
        break;
      case 65303:  /* ７ */
        result = 247;
        break;
      case 65304:  /* ８ */
        result = 248;
        break;
      case 65305:  /* ９ */
        result = 249;
        break;
      case 65306:  /* ： */
        result = 122;
        break;
      case 65307:  /* ； */
        result = 94;
        break;
      case 65308:  /* ＜ */
        result = 76;
        break;
      case 65309:  /* ＝ */
        result = 126;
        break;
      case 65310:  /* ＞ */
        result = 110;
        break;
      // No case exists for 65311, so that code falls through the switch and gets the default 111
      // like any other unlisted char.
      case 65312:  /* ＠ */
        result = 124;
        break;
      // Fullwidth capitals trace the same way: 65313 minus 65248 is 65, or 0x0041, which
      // decodeTable yields for byte 193; the bytes jump from 201 to 209 and from 217 to 226
      // because the table places those letters in separate runs.
      case 65313:  /* Ａ */
        result = 193;
        break;
      case 65314:  /* Ｂ */
        result = 194;
        break;
      case 65315:  /* Ｃ */
        result = 195;
        break;
      case 65316:  /* Ｄ */
        result = 196;
        break;
      case 65317:  /* Ｅ */
        result = 197;
        break;
      case 65318:  /* Ｆ */
        result = 198;
        break;
      case 65319:  /* Ｇ */
        result = 199;
        break;
      case 65320:  /* Ｈ */
        result = 200;
        break;
      case 65321:  /* Ｉ */
        result = 201;
        break;
      case 65322:  /* Ｊ */
        result = 209;
        break;
      case 65323:  /* Ｋ */
        result = 210;
        break;
      case 65324:  /* Ｌ */
        result = 211;
        break;
      case 65325:  /* Ｍ */
        result = 212;
        break;
      case 65326:  /* Ｎ */
        result = 213;
        break;
      case 65327:  /* Ｏ */
        result = 214;
        break;
      case 65328:  /* Ｐ */
        result = 215;
        break;
      case 65329:  /* Ｑ */
        result = 216;
        break;
      case 65330:  /* Ｒ */
        result = 217;
        break;
      case 65331:  /* Ｓ */
        result = 226;
        break;
      case 65332:  /* Ｔ */
        result = 227;
        break;
      case 65333:  /* Ｕ */
        result = 228;
        break;
      case 65334:  /* Ｖ */
        result = 229;
        break;
      case 65335:  /* Ｗ */
        result = 230;
        break;
      case 65336:  /* Ｘ */
        result = 231;
        break;
      case 65337:  /* Ｙ */
        result = 232;
        break;
      case 65338:  /* Ｚ */
        result = 233;
        break;
      case 65339:  /* ［ */
        result = 74;
        break;
      case 65340:  /* ＼ */
        result = 224;
        break;
      case 65341:  /* ］ */
        result = 90;
        break;
      case 65342:  /* ＾ */
        result = 95;
        break;
      case 65343:  /* ＿ */
        result = 109;
        break;
      case 65344:  /* ｀ */
        result = 121;
        break;
      // Lowercase letters reuse the capitals' layout with runs starting at 129, 145 and 162,
      // matching the byte values decodeTable assigns to 0x0061, 0x006a and 0x0073.
      case 65345:  /* ａ */
        result = 129;
        break;
      case 65346:  /* ｂ */
        result = 130;
        break;
      case 65347:  /* ｃ */
        result = 131;
        break;
      case 65348:  /* ｄ */
        result = 132;
        break;
      case 65349:  /* ｅ */
        result = 133;
        break;
      case 65350:  /* ｆ */
        result = 134;
        break;
      case 65351:  /* ｇ */
        result = 135;
        break;
      case 65352:  /* ｈ */
        result = 136;
        break;
      case 65353:  /* ｉ */
        result = 137;
        break;
      case 65354:  /* ｊ */
        result = 145;
        break;
      case 65355:  /* ｋ */
        result = 146;
        break;
      case 65356:  /* ｌ */
        result = 147;
        break;
      case 65357:  /* ｍ */
        result = 148;
        break;
      case 65358:  /* ｎ */
        result = 149;
        break;
      case 65359:  /* ｏ */
        result = 150;
        break;
      case 65360:  /* ｐ */
        result = 151;
        break;
      case 65361:  /* ｑ */
        result = 152;
        break;
      case 65362:  /* ｒ */
        result = 153;
        break;
      case 65363:  /* ｓ */
        result = 162;
        break;
      case 65364:  /* ｔ */
        result = 163;
        break;
      case 65365:  /* ｕ */
        result = 164;
        break;
      case 65366:  /* ｖ */
        result = 165;
        break;
      case 65367:  /* ｗ */
        result = 166;
        break;
      case 65368:  /* ｘ */
        result = 167;
        break;
      case 65369:  /* ｙ */
        result = 168;
        break;
      case 65370:  /* ｚ */
        result = 169;
        break;
      case 65371:  /* ｛ */
        result = 192;
        break;
      case 65372:  /* ｜ */
        result = 106;
        break;
      case 65373:  /* ｝ */
        result = 208;
        break;
      // This is the highest case; any char above 65374 gets the default 111.
      case 65374:  /* ～ */
        result = 161;
        break;
    }
    // Switch results above 127 narrow the same way as table hits, so 240 is returned as (byte)
    // -16, while the default 111 stays positive.
    return (byte) result;
  }

  /**
   * Accepts any byte, negative or not, and always finds an entry, because the mask below turns
   * every byte into a key from 0 to 255 and decodeTable holds all of them.
   */
  @Override protected char decodeByte(byte value) {
    // The 0xff mask undoes sign extension, so (byte) -16 becomes key 240 rather than -16; the
    // lookup yields Integer 0x0030, which unboxes to int and narrows to a char with no loss, since
    // every stored value is at most 0x2116.
    return (char) (int)decodeTable.get(value & 0xff);
  }

}
