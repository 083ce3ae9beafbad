/*
 * Converts between single bytes and 16-bit chars through a fixed 256-entry byte-to-char table, as
 * a subclass of SingleByteEncoding2. A static initializer fills decodeTable with one entry per
 * byte value, then builds encodeTable as its inverse, so both maps are complete before any
 * instance exists and are shared by every instance. byteToChar masks the byte to 0..255 and reads
 * decodeTable. charToByte tries encodeTable first, then a switch over values 65281 to 65374, and
 * finally byte 0x6f. The constructor only hands the number 20880 to the base class.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

/**
 * Defines only the two conversion hooks and the constructor argument. All table state is static,
 * so creating more instances never rebuilds or copies the tables.
 */
public class Cp20880Encoding extends SingleByteEncoding2
{
    /**
     * Maps each unsigned byte value 0..255 to the char code it decodes to. Keys are Integer, so a
     * lookup must pass an int in that range and not a raw signed byte; otherwise it misses and get
     * returns null.
     */
    static java.util.HashMap<Integer, Integer> decodeTable = new java.util.HashMap();

    /**
     * Inverse of decodeTable, keyed by char code and holding the unsigned byte value. It is filled
     * only by the loop at the end of the static block, so any entry put into decodeTable after
     * that loop would never become encodable.
     */
    static java.util.HashMap<Integer, Integer> encodeTable = new java.util.HashMap();

    /**
     * Runs once during class initialization, which the JVM completes before any constructor or
     * method of this class executes, so neither conversion can observe a partly built table.
     */
    static
    {
        // The 256 puts cover keys 0x00 through 0xff in order with no gaps. That is what lets
        // byteToChar unbox the result of get without a null check; dropping a key would make
        // decoding that byte throw a NullPointerException.
        decodeTable.put(0x00, (int)0x0000);
        decodeTable.put(0x01, (int)0x0001);
        decodeTable.put(0x02, (int)0x0002);
        decodeTable.put(0x03, (int)0x0003);
        decodeTable.put(0x04, (int)0x009C);
        decodeTable.put(0x05, (int)0x0009);
        decodeTable.put(0x06, (int)0x0086);
        decodeTable.put(0x07, (int)0x007F);
        decodeTable.put(0x08, (int)0x0097);
        decodeTable.put(0x09, (int)0x008D);
        decodeTable.put(0x0a, (int)0x008E);
        decodeTable.put(0x0b, (int)0x000B);
        decodeTable.put(0x0c, (int)0x000C);
        decodeTable.put(0x0d, (int)0x000D);
        decodeTable.put(0x0e, (int)0x000E);
        decodeTable.put(0x0f, (int)0x000F);
        decodeTable.put(0x10, (int)0x0010);
        decodeTable.put(0x11, (int)0x0011);
        decodeTable.put(0x12, (int)0x0012);
        decodeTable.put(0x13, (int)0x0013);
        decodeTable.put(0x14, (int)0x009D);
        decodeTable.put(0x15, (int)0x0085);
        decodeTable.put(0x16, (int)0x0008);
        decodeTable.put(0x17, (int)0x0087);
        decodeTable.put(0x18, (int)0x0018);
        decodeTable.put(0x19, (int)0x0019);
        decodeTable.put(0x1a, (int)0x0092);
        decodeTable.put(0x1b, (int)0x008F);
        decodeTable.put(0x1c, (int)0x001C);
        decodeTable.put(0x1d, (int)0x001D);
        decodeTable.put(0x1e, (int)0x001E);
        decodeTable.put(0x1f, (int)0x001F);
        decodeTable.put(0x20, (int)0x0080);
        decodeTable.put(0x21, (int)0x0081);
        decodeTable.put(0x22, (int)0x0082);
        decodeTable.put(0x23, (int)0x0083);
        decodeTable.put(0x24, (int)0x0084);
        decodeTable.put(0x25, (int)0x000A);
        decodeTable.put(0x26, (int)0x0017);
        decodeTable.put(0x27, (int)0x001B);
        decodeTable.put(0x28, (int)0x0088);
        decodeTable.put(0x29, (int)0x0089);
        decodeTable.put(0x2a, (int)0x008A);
        decodeTable.put(0x2b, (int)0x008B);
        decodeTable.put(0x2c, (int)0x008C);
        decodeTable.put(0x2d, (int)0x0005);
        decodeTable.put(0x2e, (int)0x0006);
        decodeTable.put(0x2f, (int)0x0007);
        decodeTable.put(0x30, (int)0x0090);
        decodeTable.put(0x31, (int)0x0091);
        decodeTable.put(0x32, (int)0x0016);
        decodeTable.put(0x33, (int)0x0093);
        decodeTable.put(0x34, (int)0x0094);
        decodeTable.put(0x35, (int)0x0095);
        decodeTable.put(0x36, (int)0x0096);
        decodeTable.put(0x37, (int)0x0004);
        decodeTable.put(0x38, (int)0x0098);
        decodeTable.put(0x39, (int)0x0099);
        decodeTable.put(0x3a, (int)0x009A);
        decodeTable.put(0x3b, (int)0x009B);
        decodeTable.put(0x3c, (int)0x0014);
        decodeTable.put(0x3d, (int)0x0015);
        decodeTable.put(0x3e, (int)0x009E);
        decodeTable.put(0x3f, (int)0x001A);
        decodeTable.put(0x40, (int)0x0020);
        decodeTable.put(0x41, (int)0x00A0);
        decodeTable.put(0x42, (int)0x0452);
        decodeTable.put(0x43, (int)0x0453);
        decodeTable.put(0x44, (int)0x0451);
        decodeTable.put(0x45, (int)0x0454);
        decodeTable.put(0x46, (int)0x0455);
        decodeTable.put(0x47, (int)0x0456);
        decodeTable.put(0x48, (int)0x0457);
        decodeTable.put(0x49, (int)0x0458);
        decodeTable.put(0x4a, (int)0x005B);
        decodeTable.put(0x4b, (int)0x002E);
        decodeTable.put(0x4c, (int)0x003C);
        decodeTable.put(0x4d, (int)0x0028);
        decodeTable.put(0x4e, (int)0x002B);
        decodeTable.put(0x4f, (int)0x0021);
        decodeTable.put(0x50, (int)0x0026);
        decodeTable.put(0x51, (int)0x0459);
        decodeTable.put(0x52, (int)0x045A);
        decodeTable.put(0x53, (int)0x045B);
        decodeTable.put(0x54, (int)0x045C);
        decodeTable.put(0x55, (int)0x045E);
        decodeTable.put(0x56, (int)0x045F);
        decodeTable.put(0x57, (int)0x042A);
        decodeTable.put(0x58, (int)0x2116);
        decodeTable.put(0x59, (int)0x0402);
        decodeTable.put(0x5a, (int)0x005D);
        decodeTable.put(0x5b, (int)0x0024);
        decodeTable.put(0x5c, (int)0x002A);
        decodeTable.put(0x5d, (int)0x0029);
        decodeTable.put(0x5e, (int)0x003B);
        decodeTable.put(0x5f, (int)0x005E);
        decodeTable.put(0x60, (int)0x002D);
        decodeTable.put(0x61, (int)0x002F);
        decodeTable.put(0x62, (int)0x0403);
        decodeTable.put(0x63, (int)0x0401);
        decodeTable.put(0x64, (int)0x0404);
        decodeTable.put(0x65, (int)0x0405);
        decodeTable.put(0x66, (int)0x0406);
        decodeTable.put(0x67, (int)0x0407);
        decodeTable.put(0x68, (int)0x0408);
        decodeTable.put(0x69, (int)0x0409);
        decodeTable.put(0x6a, (int)0x007C);
        decodeTable.put(0x6b, (int)0x002C);
        decodeTable.put(0x6c, (int)0x0025);
        decodeTable.put(0x6d, (int)0x005F);
        decodeTable.put(0x6e, (int)0x003E);
        decodeTable.put(0x6f, (int)0x003F);
        decodeTable.put(0x70, (int)0x040A);
        decodeTable.put(0x71, (int)0x040B);
        decodeTable.put(0x72, (int)0x040C);
        decodeTable.put(0x73, (int)0x00AD);
        decodeTable.put(0x74, (int)0x040E);
        decodeTable.put(0x75, (int)0x040F);
        decodeTable.put(0x76, (int)0x044E);
        decodeTable.put(0x77, (int)0x0430);
        decodeTable.put(0x78, (int)0x0431);
        decodeTable.put(0x79, (int)0x0060);
        decodeTable.put(0x7a, (int)0x003A);
        decodeTable.put(0x7b, (int)0x0023);
        decodeTable.put(0x7c, (int)0x0040);
        decodeTable.put(0x7d, (int)0x0027);
        decodeTable.put(0x7e, (int)0x003D);
        decodeTable.put(0x7f, (int)0x0022);
        decodeTable.put(0x80, (int)0x0446);
        decodeTable.put(0x81, (int)0x0061);
        decodeTable.put(0x82, (int)0x0062);
        decodeTable.put(0x83, (int)0x0063);
        decodeTable.put(0x84, (int)0x0064);
        decodeTable.put(0x85, (int)0x0065);
        decodeTable.put(0x86, (int)0x0066);
        decodeTable.put(0x87, (int)0x0067);
        decodeTable.put(0x88, (int)0x0068);
        decodeTable.put(0x89, (int)0x0069);
        decodeTable.put(0x8a, (int)0x0434);
        decodeTable.put(0x8b, (int)0x0435);
        decodeTable.put(0x8c, (int)0x0444);
        decodeTable.put(0x8d, (int)0x0433);
        decodeTable.put(0x8e, (int)0x0445);
        decodeTable.put(0x8f, (int)0x0438);
        decodeTable.put(0x90, (int)0x0439);
        decodeTable.put(0x91, (int)0x006A);
        decodeTable.put(0x92, (int)0x006B);
        decodeTable.put(0x93, (int)0x006C);
        decodeTable.put(0x94, (int)0x006D);
        decodeTable.put(0x95, (int)0x006E);
        decodeTable.put(0x96, (int)0x006F);
        decodeTable.put(0x97, (int)0x0070);
        decodeTable.put(0x98, (int)0x0071);
        decodeTable.put(0x99, (int)0x0072);
        decodeTable.put(0x9a, (int)0x043A);
        decodeTable.put(0x9b, (int)0x043B);
        decodeTable.put(0x9c, (int)0x043C);
        decodeTable.put(0x9d, (int)0x043D);
        decodeTable.put(0x9e, (int)0x043E);
        decodeTable.put(0x9f, (int)0x043F);
        decodeTable.put(0xa0, (int)0x044F);
        decodeTable.put(0xa1, (int)0x007E);
        decodeTable.put(0xa2, (int)0x0073);
        decodeTable.put(0xa3, (int)0x0074);
        decodeTable.put(0xa4, (int)0x0075);
        decodeTable.put(0xa5, (int)0x0076);
        decodeTable.put(0xa6, (int)0x0077);
        decodeTable.put(0xa7, (int)0x0078);
        decodeTable.put(0xa8, (int)0x0079);
        decodeTable.put(0xa9, (int)0x007A);
        decodeTable.put(0xaa, (int)0x0440);
        decodeTable.put(0xab, (int)0x0441);
        decodeTable.put(0xac, (int)0x0442);
        decodeTable.put(0xad, (int)0x0443);
        decodeTable.put(0xae, (int)0x0436);
        decodeTable.put(0xaf, (int)0x0432);
        decodeTable.put(0xb0, (int)0x044C);
        decodeTable.put(0xb1, (int)0x044B);
        decodeTable.put(0xb2, (int)0x0437);
        decodeTable.put(0xb3, (int)0x0448);
        decodeTable.put(0xb4, (int)0x044D);
        decodeTable.put(0xb5, (int)0x0449);
        decodeTable.put(0xb6, (int)0x0447);
        decodeTable.put(0xb7, (int)0x044A);
        decodeTable.put(0xb8, (int)0x042E);
        decodeTable.put(0xb9, (int)0x0410);
        decodeTable.put(0xba, (int)0x0411);
        decodeTable.put(0xbb, (int)0x0426);
        decodeTable.put(0xbc, (int)0x0414);
        decodeTable.put(0xbd, (int)0x0415);
        decodeTable.put(0xbe, (int)0x0424);
        decodeTable.put(0xbf, (int)0x0413);
        decodeTable.put(0xc0, (int)0x007B);
        decodeTable.put(0xc1, (int)0x0041);
        decodeTable.put(0xc2, (int)0x0042);
        decodeTable.put(0xc3, (int)0x0043);
        decodeTable.put(0xc4, (int)0x0044);
        decodeTable.put(0xc5, (int)0x0045);
        decodeTable.put(0xc6, (int)0x0046);
        decodeTable.put(0xc7, (int)0x0047);
        decodeTable.put(0xc8, (int)0x0048);
        decodeTable.put(0xc9, (int)0x0049);
        decodeTable.put(0xca, (int)0x0425);
        decodeTable.put(0xcb, (int)0x0418);
        decodeTable.put(0xcc, (int)0x0419);
        decodeTable.put(0xcd, (int)0x041A);
        decodeTable.put(0xce, (int)0x041B);
        decodeTable.put(0xcf, (int)0x041C);
        decodeTable.put(0xd0, (int)0x007D);
        decodeTable.put(0xd1, (int)0x004A);
        decodeTable.put(0xd2, (int)0x004B);
        decodeTable.put(0xd3, (int)0x004C);
        decodeTable.put(0xd4, (int)0x004D);
        decodeTable.put(0xd5, (int)0x004E);
        decodeTable.put(0xd6, (int)0x004F);
        decodeTable.put(0xd7, (int)0x0050);
        decodeTable.put(0xd8, (int)0x0051);
        decodeTable.put(0xd9, (int)0x0052);
        decodeTable.put(0xda, (int)0x041D);
        decodeTable.put(0xdb, (int)0x041E);
        decodeTable.put(0xdc, (int)0x041F);
        decodeTable.put(0xdd, (int)0x042F);
        decodeTable.put(0xde, (int)0x0420);
        decodeTable.put(0xdf, (int)0x0421);
        decodeTable.put(0xe0, (int)0x005C);
        decodeTable.put(0xe1, (int)0x00A4);
        decodeTable.put(0xe2, (int)0x0053);
        decodeTable.put(0xe3, (int)0x0054);
        decodeTable.put(0xe4, (int)0x0055);
        decodeTable.put(0xe5, (int)0x0056);
        decodeTable.put(0xe6, (int)0x0057);
        decodeTable.put(0xe7, (int)0x0058);
        decodeTable.put(0xe8, (int)0x0059);
        decodeTable.put(0xe9, (int)0x005A);
        decodeTable.put(0xea, (int)0x0422);
        decodeTable.put(0xeb, (int)0x0423);
        decodeTable.put(0xec, (int)0x0416);
        decodeTable.put(0xed, (int)0x0412);
        decodeTable.put(0xee, (int)0x042C);
        decodeTable.put(0xef, (int)0x042B);
        decodeTable.put(0xf0, (int)0x0030);
        decodeTable.put(0xf1, (int)0x0031);
        decodeTable.put(0xf2, (int)0x0032);
        decodeTable.put(0xf3, (int)0x0033);
        decodeTable.put(0xf4, (int)0x0034);
        decodeTable.put(0xf5, (int)0x0035);
        decodeTable.put(0xf6, (int)0x0036);
        decodeTable.put(0xf7, (int)0x0037);
        decodeTable.put(0xf8, (int)0x0038);
        decodeTable.put(0xf9, (int)0x0039);
        decodeTable.put(0xfa, (int)0x0417);
        decodeTable.put(0xfb, (int)0x0428);
        decodeTable.put(0xfc, (int)0x042D);
        decodeTable.put(0xfd, (int)0x0429);
        decodeTable.put(0xfe, (int)0x0427);
        decodeTable.put(0xff, (int)0x009F);
        // Each value becomes a key pointing back to its byte; for example, the entry 0xc1 ->
        // 0x0041 yields 0x0041 -> 0xc1. If two bytes shared a value, put would keep whichever key
        // the HashMap iteration reaches last, and that order is unspecified, so the values must
        // stay distinct for encoding to be predictable.
        for (java.util.Map.Entry<Integer, Integer> entry : decodeTable.entrySet())
            encodeTable.put(entry.getValue(), entry.getKey());
    }

    /**
     * Holds no per-instance state; every lookup goes through the static maps.
     */
    public Cp20880Encoding()
    {
        // Passes 20880, the same number that appears in the class name, to the base-class
        // constructor.
        super(20880);
    }

    /**
     * Encodes one UTF-16 code unit to one byte and never fails. A table hit wins, then a switch
     * case, then the default, so every char gets some byte, including lone surrogate halves, which
     * are in neither the table nor the switch.
     */
    @Override
    protected byte charToByte(char ch)
    {
        // (int)ch widens the char to a non-negative int that boxes to an Integer equal to the map
        // keys. The stored value is 0..255, and the (byte) cast keeps its low 8 bits, so values
        // from 0x80 up become negative Java bytes. For example, 0x0041 maps to 0xc1 = 193, which
        // is returned as -63.
        if (encodeTable.containsKey((int)ch))
            return (byte)(int)encodeTable.get((int)ch);
        else
            // Full-width forms fall back to the bytes of their ASCII counterparts
            switch (ch)
            {
                // Reached only for chars absent from encodeTable. For example, 65313 is 65 +
                // 65248, and 0xc1 is the byte that decodeTable maps to 65 (0x0041). So the two
                // chars encode to the same byte, and decoding that byte returns 0x0041, not 65313.
                case 65281:
                    return (byte)0x4f;
                case 65282:
                    return (byte)0x7f;
                case 65283:
                    return (byte)0x7b;
                case 65284:
                    return (byte)0x5b;
                case 65285:
                    return (byte)0x6c;
                case 65286:
                    return (byte)0x50;
                case 65287:
                    return (byte)0x7d;
                case 65288:
                    return (byte)0x4d;
                case 65289:
                    return (byte)0x5d;
                case 65290:
                    return (byte)0x5c;
                case 65291:
                    return (byte)0x4e;
                case 65292:
                    return (byte)0x6b;
                case 65293:
                    return (byte)0x60;
                case 65294:
                    return (byte)0x4b;
                case 65295:
                    return (byte)0x61;
                case 65296:
                    return (byte)0xf0;
                case 65297:
                    return (byte)0xf1;
                case 65298:
                    return (byte)0xf2;
                case 65299:
                    return (byte)0xf3;
                case 65300:
                    return (byte)0xf4;
                case 65301:
                    return (byte)0xf5;
                case 65302:
                    return (byte)0xf6;
                case 65303:
                    return (byte)0xf7;
                case 65304:
                    return (byte)0xf8;
                case 65305:
                    return (byte)0xf9;
                case 65306:
                    return (byte)0x7a;
                case 65307:
                    return (byte)0x5e;
                case 65308:
                    return (byte)0x4c;
                case 65309:
                    return (byte)0x7e;
                case 65310:
                    return (byte)0x6e;
                // No case exists for 65311, so that char reaches the default below and gets 0x6f.
                // That is also the byte decodeTable maps to 0x003F, and 65311 - 65248 = 63 = 0x3F,
                // so the result fits the pattern of the surrounding cases.
                case 65312:
                    return (byte)0x7c;
                case 65313:
                    return (byte)0xc1;
                case 65314:
                    return (byte)0xc2;
                case 65315:
                    return (byte)0xc3;
                case 65316:
                    return (byte)0xc4;
                case 65317:
                    return (byte)0xc5;
                case 65318:
                    return (byte)0xc6;
                case 65319:
                    return (byte)0xc7;
                case 65320:
                    return (byte)0xc8;
                case 65321:
                    return (byte)0xc9;
                case 65322:
                    return (byte)0xd1;
                case 65323:
                    return (byte)0xd2;
                case 65324:
                    return (byte)0xd3;
                case 65325:
                    return (byte)0xd4;
                case 65326:
                    return (byte)0xd5;
                case 65327:
                    return (byte)0xd6;
                case 65328:
                    return (byte)0xd7;
                case 65329:
                    return (byte)0xd8;
                case 65330:
                    return (byte)0xd9;
                case 65331:
                    return (byte)0xe2;
                case 65332:
                    return (byte)0xe3;
                case 65333:
                    return (byte)0xe4;
                case 65334:
                    return (byte)0xe5;
                case 65335:
                    return (byte)0xe6;
                case 65336:
                    return (byte)0xe7;
                case 65337:
                    return (byte)0xe8;
                case 65338:
                    return (byte)0xe9;
                case 65339:
                    return (byte)0x4a;
                case 65340:
                    return (byte)0xe0;
                case 65341:
                    return (byte)0x5a;
                case 65342:
                    return (byte)0x5f;
                case 65343:
                    return (byte)0x6d;
                case 65344:
                    return (byte)0x79;
                case 65345:
                    return (byte)0x81;
                case 65346:
                    return (byte)0x82;
                case 65347:
                    return (byte)0x83;
                case 65348:
                    return (byte)0x84;
                case 65349:
                    return (byte)0x85;
                case 65350:
                    return (byte)0x86;
                case 65351:
                    return (byte)0x87;
                case 65352:
                    return (byte)0x88;
                case 65353:
                    return (byte)0x89;
                case 65354:
                    return (byte)0x91;
                case 65355:
                    return (byte)0x92;
                case 65356:
                    return (byte)0x93;
                case 65357:
                    return (byte)0x94;
                case 65358:
                    return (byte)0x95;
                case 65359:
                    return (byte)0x96;
                case 65360:
                    return (byte)0x97;
                case 65361:
                    return (byte)0x98;
                case 65362:
                    return (byte)0x99;
                case 65363:
                    return (byte)0xa2;
                case 65364:
                    return (byte)0xa3;
                case 65365:
                    return (byte)0xa4;
                case 65366:
                    return (byte)0xa5;
                case 65367:
                    return (byte)0xa6;
                case 65368:
                    return (byte)0xa7;
                case 65369:
                    return (byte)0xa8;
                case 65370:
                    return (byte)0xa9;
                case 65371:
                    return (byte)0xc0;
                case 65372:
                    return (byte)0x6a;
                case 65373:
                    return (byte)0xd0;
                case 65374:
                    return (byte)0xa1;
                // Any char outside both the table and the switch ends up here, for example 0xD800.
                // Byte 0x6f decodes back to 0x003F, so such chars do not survive a round trip, and
                // after encoding they cannot be told apart from one another or from 0x003F itself.
                default:
                    return (byte)0x6f;
            }
    }

    /**
     * Decodes one byte to one char. Because decodeTable has a key for every value 0..255, this
     * lookup succeeds for any input byte.
     */
    @Override
    protected char byteToChar(byte value)
    {
        // The cast binds before &, so the signed byte is first widened with sign extension and
        // then masked back to 0..255. For example, byte 0xc1 is -63, widens to 0xFFFFFFC1 and
        // masks to 193; decodeTable then gives 0x0041. Without the mask, -63 would miss the table
        // and unboxing the null would throw.
        return (char)(int)decodeTable.get((int)value & 0xFF);
    }

}
