/*
 * Converts between single bytes and chars for code page 21866 using two static lookup tables that
 * are built once when the class loads. The static block fills byteToCharMap for every byte value 0
 * through 255 and then inverts it into charToByteMap, so both tables hold the same pairs in
 * opposite directions. byteToChar is a plain lookup after widening the signed byte to 0–255.
 * charToByte first tries the inverted table; for chars not in it, a fixed switch substitutes a
 * nearby byte or '?'. Because of that fallback, encoding and then decoding returns the original
 * char only for chars present in the table.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;

/**
 * Represents a single-byte character encoding for code page 21866
 */
public class DosCyrillicEncoding extends SingleByteEncoding2 {
    /**
     * Keyed by unsigned byte value 0 through 255, with each key present exactly once, and valued
     * by the code point that byte decodes to. It is static and package-visible, so every instance,
     * and any code in the package, shares the same map and could change it.
     */
    static HashMap<Integer, Integer> byteToCharMap = new HashMap<>();
    /**
     * Inverse of byteToCharMap, filled only by the loop at the end of the static block. Keys are
     * code points and values are unsigned byte values 0 through 255, which charToByte narrows to a
     * signed byte.
     */
    static HashMap<Integer, Integer> charToByteMap = new HashMap<>();
    static {
        // Bytes 0 through 127 map to the code point with the same number, so any char below 0x80
        // encodes to its own value and round-trips unchanged. The trailing comment on each line
        // repeats the code point in decimal.
        byteToCharMap.put((int)0, 0x0000); // 0
        byteToCharMap.put((int)1, 0x0001); // 1
        byteToCharMap.put((int)2, 0x0002); // 2
        byteToCharMap.put((int)3, 0x0003); // 3
        byteToCharMap.put((int)4, 0x0004); // 4
        byteToCharMap.put((int)5, 0x0005); // 5
        byteToCharMap.put((int)6, 0x0006); // 6
        byteToCharMap.put((int)7, 0x0007); // 7
        byteToCharMap.put((int)8, 0x0008); // 8
        byteToCharMap.put((int)9, 0x0009); // 9
        byteToCharMap.put((int)10, 0x000A); // 10
        byteToCharMap.put((int)11, 0x000B); // 11
        byteToCharMap.put((int)12, 0x000C); // 12
        byteToCharMap.put((int)13, 0x000D); // 13
        byteToCharMap.put((int)14, 0x000E); // 14
        byteToCharMap.put((int)15, 0x000F); // 15
        byteToCharMap.put((int)16, 0x0010); // 16
        byteToCharMap.put((int)17, 0x0011); // 17
        byteToCharMap.put((int)18, 0x0012); // 18
        byteToCharMap.put((int)19, 0x0013); // 19
        byteToCharMap.put((int)20, 0x0014); // 20
        byteToCharMap.put((int)21, 0x0015); // 21
        byteToCharMap.put((int)22, 0x0016); // 22
        byteToCharMap.put((int)23, 0x0017); // 23
        byteToCharMap.put((int)24, 0x0018); // 24
        byteToCharMap.put((int)25, 0x0019); // 25
        byteToCharMap.put((int)26, 0x001A); // 26
        byteToCharMap.put((int)27, 0x001B); // 27
        byteToCharMap.put((int)28, 0x001C); // 28
        byteToCharMap.put((int)29, 0x001D); // 29
        byteToCharMap.put((int)30, 0x001E); // 30
        byteToCharMap.put((int)31, 0x001F); // 31
        byteToCharMap.put((int)32, 0x0020); // 32
        byteToCharMap.put((int)33, 0x0021); // 33
        byteToCharMap.put((int)34, 0x0022); // 34
        byteToCharMap.put((int)35, 0x0023); // 35
        byteToCharMap.put((int)36, 0x0024); // 36
        byteToCharMap.put((int)37, 0x0025); // 37
        byteToCharMap.put((int)38, 0x0026); // 38
        byteToCharMap.put((int)39, 0x0027); // 39
        byteToCharMap.put((int)40, 0x0028); // 40
        byteToCharMap.put((int)41, 0x0029); // 41
        byteToCharMap.put((int)42, 0x002A); // 42
        byteToCharMap.put((int)43, 0x002B); // 43
        byteToCharMap.put((int)44, 0x002C); // 44
        byteToCharMap.put((int)45, 0x002D); // 45
        byteToCharMap.put((int)46, 0x002E); // 46
        byteToCharMap.put((int)47, 0x002F); // 47
        byteToCharMap.put((int)48, 0x0030); // 48
        byteToCharMap.put((int)49, 0x0031); // 49
        byteToCharMap.put((int)50, 0x0032); // 50
        byteToCharMap.put((int)51, 0x0033); // 51
        byteToCharMap.put((int)52, 0x0034); // 52
        byteToCharMap.put((int)53, 0x0035); // 53
        byteToCharMap.put((int)54, 0x0036); // 54
        byteToCharMap.put((int)55, 0x0037); // 55
        byteToCharMap.put((int)56, 0x0038); // 56
        byteToCharMap.put((int)57, 0x0039); // 57
        byteToCharMap.put((int)58, 0x003A); // 58
        byteToCharMap.put((int)59, 0x003B); // 59
        byteToCharMap.put((int)60, 0x003C); // 60
        byteToCharMap.put((int)61, 0x003D); // 61
        byteToCharMap.put((int)62, 0x003E); // 62
        byteToCharMap.put((int)63, 0x003F); // 63
        byteToCharMap.put((int)64, 0x0040); // 64
        byteToCharMap.put((int)65, 0x0041); // 65
        byteToCharMap.put((int)66, 0x0042); // 66
        byteToCharMap.put((int)67, 0x0043); // 67
        byteToCharMap.put((int)68, 0x0044); // 68
        byteToCharMap.put((int)69, 0x0045); // 69
        byteToCharMap.put((int)70, 0x0046); // 70
        byteToCharMap.put((int)71, 0x0047); // 71
        byteToCharMap.put((int)72, 0x0048); // 72
        byteToCharMap.put((int)73, 0x0049); // 73
        byteToCharMap.put((int)74, 0x004A); // 74
        byteToCharMap.put((int)75, 0x004B); // 75
        byteToCharMap.put((int)76, 0x004C); // 76
        byteToCharMap.put((int)77, 0x004D); // 77
        byteToCharMap.put((int)78, 0x004E); // 78
        byteToCharMap.put((int)79, 0x004F); // 79
        byteToCharMap.put((int)80, 0x0050); // 80
        byteToCharMap.put((int)81, 0x0051); // 81
        byteToCharMap.put((int)82, 0x0052); // 82
        byteToCharMap.put((int)83, 0x0053); // 83
        byteToCharMap.put((int)84, 0x0054); // 84
        byteToCharMap.put((int)85, 0x0055); // 85
        byteToCharMap.put((int)86, 0x0056); // 86
        byteToCharMap.put((int)87, 0x0057); // 87
        byteToCharMap.put((int)88, 0x0058); // 88
        byteToCharMap.put((int)89, 0x0059); // 89
        byteToCharMap.put((int)90, 0x005A); // 90
        byteToCharMap.put((int)91, 0x005B); // 91
        byteToCharMap.put((int)92, 0x005C); // 92
        byteToCharMap.put((int)93, 0x005D); // 93
        byteToCharMap.put((int)94, 0x005E); // 94
        byteToCharMap.put((int)95, 0x005F); // 95
        byteToCharMap.put((int)96, 0x0060); // 96
        byteToCharMap.put((int)97, 0x0061); // 97
        byteToCharMap.put((int)98, 0x0062); // 98
        byteToCharMap.put((int)99, 0x0063); // 99
        byteToCharMap.put((int)100, 0x0064); // 100
        byteToCharMap.put((int)101, 0x0065); // 101
        byteToCharMap.put((int)102, 0x0066); // 102
        byteToCharMap.put((int)103, 0x0067); // 103
        byteToCharMap.put((int)104, 0x0068); // 104
        byteToCharMap.put((int)105, 0x0069); // 105
        byteToCharMap.put((int)106, 0x006A); // 106
        byteToCharMap.put((int)107, 0x006B); // 107
        byteToCharMap.put((int)108, 0x006C); // 108
        byteToCharMap.put((int)109, 0x006D); // 109
        byteToCharMap.put((int)110, 0x006E); // 110
        byteToCharMap.put((int)111, 0x006F); // 111
        byteToCharMap.put((int)112, 0x0070); // 112
        byteToCharMap.put((int)113, 0x0071); // 113
        byteToCharMap.put((int)114, 0x0072); // 114
        byteToCharMap.put((int)115, 0x0073); // 115
        byteToCharMap.put((int)116, 0x0074); // 116
        byteToCharMap.put((int)117, 0x0075); // 117
        byteToCharMap.put((int)118, 0x0076); // 118
        byteToCharMap.put((int)119, 0x0077); // 119
        byteToCharMap.put((int)120, 0x0078); // 120
        byteToCharMap.put((int)121, 0x0079); // 121
        byteToCharMap.put((int)122, 0x007A); // 122
        byteToCharMap.put((int)123, 0x007B); // 123
        byteToCharMap.put((int)124, 0x007C); // 124
        byteToCharMap.put((int)125, 0x007D); // 125
        byteToCharMap.put((int)126, 0x007E); // 126
        byteToCharMap.put((int)127, 0x007F); // 127
        // From byte 128 upward the code point no longer equals the byte value; for example, byte
        // 128 decodes to 0x2500 (9472) and byte 255 to 0x042A (1066). Only these 128 entries need
        // care when the table is edited, since the lower half is the identity.
        byteToCharMap.put((int)128, 0x2500); // 9472
        byteToCharMap.put((int)129, 0x2502); // 9474
        byteToCharMap.put((int)130, 0x250C); // 9484
        byteToCharMap.put((int)131, 0x2510); // 9488
        byteToCharMap.put((int)132, 0x2514); // 9492
        byteToCharMap.put((int)133, 0x2518); // 9496
        byteToCharMap.put((int)134, 0x251C); // 9500
        byteToCharMap.put((int)135, 0x2524); // 9508
        byteToCharMap.put((int)136, 0x252C); // 9516
        byteToCharMap.put((int)137, 0x2534); // 9524
        byteToCharMap.put((int)138, 0x253C); // 9532
        byteToCharMap.put((int)139, 0x2580); // 9600
        byteToCharMap.put((int)140, 0x2584); // 9604
        byteToCharMap.put((int)141, 0x2588); // 9608
        byteToCharMap.put((int)142, 0x258C); // 9612
        byteToCharMap.put((int)143, 0x2590); // 9616
        byteToCharMap.put((int)144, 0x2591); // 9617
        byteToCharMap.put((int)145, 0x2592); // 9618
        byteToCharMap.put((int)146, 0x2593); // 9619
        byteToCharMap.put((int)147, 0x2320); // 8992
        byteToCharMap.put((int)148, 0x25A0); // 9632
        byteToCharMap.put((int)149, 0x2219); // 8729
        byteToCharMap.put((int)150, 0x221A); // 8730
        byteToCharMap.put((int)151, 0x2248); // 8776
        byteToCharMap.put((int)152, 0x2264); // 8804
        byteToCharMap.put((int)153, 0x2265); // 8805
        byteToCharMap.put((int)154, 0x00A0); // 160
        byteToCharMap.put((int)155, 0x2321); // 8993
        byteToCharMap.put((int)156, 0x00B0); // 176
        byteToCharMap.put((int)157, 0x00B2); // 178
        byteToCharMap.put((int)158, 0x00B7); // 183
        byteToCharMap.put((int)159, 0x00F7); // 247
        byteToCharMap.put((int)160, 0x2550); // 9552
        byteToCharMap.put((int)161, 0x2551); // 9553
        byteToCharMap.put((int)162, 0x2552); // 9554
        byteToCharMap.put((int)163, 0x0451); // 1105
        byteToCharMap.put((int)164, 0x0454); // 1108
        byteToCharMap.put((int)165, 0x2554); // 9556
        byteToCharMap.put((int)166, 0x0456); // 1110
        byteToCharMap.put((int)167, 0x0457); // 1111
        byteToCharMap.put((int)168, 0x2557); // 9559
        byteToCharMap.put((int)169, 0x2558); // 9560
        byteToCharMap.put((int)170, 0x2559); // 9561
        byteToCharMap.put((int)171, 0x255A); // 9562
        byteToCharMap.put((int)172, 0x255B); // 9563
        byteToCharMap.put((int)173, 0x0491); // 1169
        byteToCharMap.put((int)174, 0x045E); // 1118
        byteToCharMap.put((int)175, 0x255E); // 9566
        byteToCharMap.put((int)176, 0x255F); // 9567
        byteToCharMap.put((int)177, 0x2560); // 9568
        byteToCharMap.put((int)178, 0x2561); // 9569
        byteToCharMap.put((int)179, 0x0401); // 1025
        byteToCharMap.put((int)180, 0x0404); // 1028
        byteToCharMap.put((int)181, 0x2563); // 9571
        byteToCharMap.put((int)182, 0x0406); // 1030
        byteToCharMap.put((int)183, 0x0407); // 1031
        byteToCharMap.put((int)184, 0x2566); // 9574
        byteToCharMap.put((int)185, 0x2567); // 9575
        byteToCharMap.put((int)186, 0x2568); // 9576
        byteToCharMap.put((int)187, 0x2569); // 9577
        byteToCharMap.put((int)188, 0x256A); // 9578
        byteToCharMap.put((int)189, 0x0490); // 1168
        byteToCharMap.put((int)190, 0x040E); // 1038
        byteToCharMap.put((int)191, 0x00A9); // 169
        byteToCharMap.put((int)192, 0x044E); // 1102
        byteToCharMap.put((int)193, 0x0430); // 1072
        byteToCharMap.put((int)194, 0x0431); // 1073
        byteToCharMap.put((int)195, 0x0446); // 1094
        byteToCharMap.put((int)196, 0x0434); // 1076
        byteToCharMap.put((int)197, 0x0435); // 1077
        byteToCharMap.put((int)198, 0x0444); // 1092
        byteToCharMap.put((int)199, 0x0433); // 1075
        byteToCharMap.put((int)200, 0x0445); // 1093
        byteToCharMap.put((int)201, 0x0438); // 1080
        byteToCharMap.put((int)202, 0x0439); // 1081
        byteToCharMap.put((int)203, 0x043A); // 1082
        byteToCharMap.put((int)204, 0x043B); // 1083
        byteToCharMap.put((int)205, 0x043C); // 1084
        byteToCharMap.put((int)206, 0x043D); // 1085
        byteToCharMap.put((int)207, 0x043E); // 1086
        byteToCharMap.put((int)208, 0x043F); // 1087
        byteToCharMap.put((int)209, 0x044F); // 1103
        byteToCharMap.put((int)210, 0x0440); // 1088
        byteToCharMap.put((int)211, 0x0441); // 1089
        byteToCharMap.put((int)212, 0x0442); // 1090
        byteToCharMap.put((int)213, 0x0443); // 1091
        byteToCharMap.put((int)214, 0x0436); // 1078
        byteToCharMap.put((int)215, 0x0432); // 1074
        byteToCharMap.put((int)216, 0x044C); // 1100
        byteToCharMap.put((int)217, 0x044B); // 1099
        byteToCharMap.put((int)218, 0x0437); // 1079
        byteToCharMap.put((int)219, 0x0448); // 1096
        byteToCharMap.put((int)220, 0x044D); // 1101
        byteToCharMap.put((int)221, 0x0449); // 1097
        byteToCharMap.put((int)222, 0x0447); // 1095
        byteToCharMap.put((int)223, 0x044A); // 1098
        byteToCharMap.put((int)224, 0x042E); // 1070
        byteToCharMap.put((int)225, 0x0410); // 1040
        byteToCharMap.put((int)226, 0x0411); // 1041
        byteToCharMap.put((int)227, 0x0426); // 1062
        byteToCharMap.put((int)228, 0x0414); // 1044
        byteToCharMap.put((int)229, 0x0415); // 1045
        byteToCharMap.put((int)230, 0x0424); // 1060
        byteToCharMap.put((int)231, 0x0413); // 1043
        byteToCharMap.put((int)232, 0x0425); // 1061
        byteToCharMap.put((int)233, 0x0418); // 1048
        byteToCharMap.put((int)234, 0x0419); // 1049
        byteToCharMap.put((int)235, 0x041A); // 1050
        byteToCharMap.put((int)236, 0x041B); // 1051
        byteToCharMap.put((int)237, 0x041C); // 1052
        byteToCharMap.put((int)238, 0x041D); // 1053
        byteToCharMap.put((int)239, 0x041E); // 1054
        byteToCharMap.put((int)240, 0x041F); // 1055
        byteToCharMap.put((int)241, 0x042F); // 1071
        byteToCharMap.put((int)242, 0x0420); // 1056
        byteToCharMap.put((int)243, 0x0421); // 1057
        byteToCharMap.put((int)244, 0x0422); // 1058
        byteToCharMap.put((int)245, 0x0423); // 1059
        byteToCharMap.put((int)246, 0x0416); // 1046
        byteToCharMap.put((int)247, 0x0412); // 1042
        byteToCharMap.put((int)248, 0x042C); // 1068
        byteToCharMap.put((int)249, 0x042B); // 1067
        byteToCharMap.put((int)250, 0x0417); // 1047
        byteToCharMap.put((int)251, 0x0428); // 1064
        byteToCharMap.put((int)252, 0x042D); // 1069
        byteToCharMap.put((int)253, 0x0429); // 1065
        byteToCharMap.put((int)254, 0x0427); // 1063
        byteToCharMap.put((int)255, 0x042A); // 1066

        // This loop must run after all 256 puts so that every pair is inverted; if it ran earlier,
        // later bytes would be missing from charToByteMap and their chars would drop into the
        // switch fallback. If two bytes ever shared a code point, the byte kept would depend on
        // HashMap iteration order, which is unspecified.
        for (java.util.Map.Entry pair : byteToCharMap.entrySet()) {
            // The raw Map.Entry type makes getValue and getKey return Object, hence the Integer
            // casts. The entry's value becomes the new key and its key the new value.
            charToByteMap.put((Integer)pair.getValue(), (Integer)pair.getKey());
        }
    }

    /**
     * Initializes new instance
     */
    public DosCyrillicEncoding() {
        // Hands the number 21866 to SingleByteEncoding2 and builds no table here. Both maps are
        // static and are already filled during class initialisation, which completes before any
        // constructor can run.
        super(21866);
    }

    /**
     * Converts char to byte value
     *
     * @param source character to convert
     * @return byte value
     */
    @Override
    protected byte charToByte(char source) {
        // Chars in the inverted table take this path. For example, 0x0447 (1095) is found with
        // value 222, which the cast below turns into the signed byte -34. The char is widened to
        // int because the map keys are Integer, and a boxed Character key would never match.
        if(charToByteMap.containsKey((int)source))
        {
            // (int) unboxes the Integer and (byte) narrows it, so values 128 through 255 come out
            // negative (255 becomes -1); byteToChar masks with 0xFF to undo this. containsKey is
            // checked first because get returns null for a missing key, and unboxing null would
            // throw a NullPointerException.
            return (byte)(int)charToByteMap.get((int) source);
        }

        // This is only a placeholder: every case, including default, overwrites it, so this path
        // never yields 0x00 for a char missing from the table.
        byte result = (byte)0x0;
        // Fallback for chars with no exact byte: each case picks a substitute byte, so the mapping
        // is lossy and decoding the result gives a different char. Cases are grouped by shared
        // result, and case labels must stay unique or the switch will not compile.
        switch (source)
        {
            // Shows the loss: char 0x00A6 has no table entry, so it becomes byte 0x81, and
            // byteToChar on that byte returns 0x2502 (9474) rather than the input.
            case '\u00A6':
                result = (byte)0x81;
                break;
            // Chars 0x00A7 and 0x00B6 go to the low bytes 0x15 and 0x14, which decode to the
            // control code points 0x0015 and 0x0014, not back to the input.
            case '\u00A7':
                result = (byte)0x15;
                break;
            // Char 0x00AB maps to 0x3C, the same byte as '<', so it decodes as '<'; char 0x00BB
            // below likewise becomes '>'.
            case '\u00AB':
                result = (byte)0x3C;
                break;
            case '\u00AC':
                result = (byte)0x83;
                break;
            case '\u00AD':
                result = (byte)0x2D;
                break;
            case '\u00AE':
                result = (byte)0x52;
                break;
            case '\u00B1':
                result = (byte)0x2B;
                break;
            // 0xDE is a high byte: as a Java byte it is -34, and byteToChar masks it back to 222
            // and returns 0x0447 (1095).
            case '\u00B5':
                result = (byte)0xDE;
                break;
            case '\u00B6':
                result = (byte)0x14;
                break;
            case '\u00BB':
                result = (byte)0x3E;
                break;
            // Each of these eleven chars collapses to the single byte 0x41, which is 'A' and
            // decodes back as 'A', so the difference between them is lost. The letter groups that
            // follow work the same way for other letters, both upper and lower case.
            case '\u00C0':
            case '\u00C1':
            case '\u00C2':
            case '\u00C3':
            case '\u00C4':
            case '\u00C5':
            case '\u0100':
            case '\u0102':
            case '\u0104':
            case '\u01CD':
            case '\u01DE':
                result = (byte)'A';
                break;
            case '\u00C7':
            case '\u0106':
            case '\u0108':
            case '\u010A':
            case '\u010C':
                result = (byte)'C';
                break;
            case '\u00C8':
            case '\u00C9':
            case '\u00CA':
            case '\u00CB':
            case '\u0112':
            case '\u0114':
            case '\u0116':
            case '\u0118':
            case '\u011A':
                result = (byte)'E';
                break;
            case '\u00CC':
            case '\u00CD':
            case '\u00CE':
            case '\u00CF':
            case '\u0128':
            case '\u012A':
            case '\u012C':
            case '\u012E':
            case '\u0130':
            case '\u0197':
            case '\u01CF':
                result = (byte)'I';
                break;
            case '\u00D1':
            case '\u0143':
            case '\u0145':
            case '\u0147':
                result = (byte)'N';
                break;
            case '\u00D2':
            case '\u00D3':
            case '\u00D4':
            case '\u00D5':
            case '\u00D6':
            case '\u00D8':
            case '\u014C':
            case '\u014E':
            case '\u0150':
            case '\u019F':
            case '\u01A0':
            case '\u01D1':
            case '\u01EA':
            case '\u01EC':
                result = (byte)'O';
                break;
            case '\u00D9':
            case '\u00DA':
            case '\u00DB':
            case '\u00DC':
            case '\u0168':
            case '\u016A':
            case '\u016C':
            case '\u016E':
            case '\u0170':
            case '\u0172':
            case '\u01AF':
            case '\u01D3':
            case '\u01D5':
            case '\u01D7':
            case '\u01D9':
            case '\u01DB':
                result = (byte)'U';
                break;
            case '\u00DD':
            case '\u0176':
            case '\u0178':
                result = (byte)'Y';
                break;
            case '\u00E0':
            case '\u00E1':
            case '\u00E2':
            case '\u00E3':
            case '\u00E4':
            case '\u00E5':
            case '\u0101':
            case '\u0103':
            case '\u0105':
            case '\u01CE':
            case '\u01DF':
                result = (byte)'a';
                break;
            case '\u00E7':
            case '\u0107':
            case '\u0109':
            case '\u010B':
            case '\u010D':
                result = (byte)'c';
                break;
            case '\u010E':
            case '\u0110':
                result = (byte)'D';
                break;
            case '\u010F':
            case '\u0111':
                result = (byte)'d';
                break;
            case '\u00E8':
            case '\u00E9':
            case '\u00EA':
            case '\u00EB':
            case '\u0113':
            case '\u0115':
            case '\u0117':
            case '\u0119':
            case '\u011B':
                result = (byte)'e';
                break;
            case '\u00EC':
            case '\u00ED':
            case '\u00EE':
            case '\u00EF':
            case '\u0129':
            case '\u012B':
            case '\u012D':
            case '\u012F':
            case '\u01D0':
                result = (byte)'i';
                break;
            case '\u00F1':
            case '\u0144':
            case '\u0146':
            case '\u0148':
                result = (byte)'n';
                break;
            case '\u00F2':
            case '\u00F3':
            case '\u00F4':
            case '\u00F5':
            case '\u00F6':
            case '\u00F8':
            case '\u014D':
            case '\u014F':
            case '\u0151':
            case '\u01A1':
            case '\u01D2':
            case '\u01EB':
            case '\u01ED':
                result = (byte)'o';
                break;
            case '\u00F9':
            case '\u00FA':
            case '\u00FB':
            case '\u00FC':
            case '\u0169':
            case '\u016B':
            case '\u016D':
            case '\u016F':
            case '\u0171':
            case '\u0173':
            case '\u01B0':
            case '\u01D4':
            case '\u01D6':
            case '\u01D8':
            case '\u01DA':
            case '\u01DC':
                result = (byte)'u';
                break;
            case '\u00FD':
            case '\u00FF':
            case '\u0177':
                result = (byte)'y';
                break;
            case '\u0120':
            case '\u0122':
            case '\u011C':
            case '\u011E':
            case '\u01E4':
            case '\u01E6':
                result = (byte)'G';
                break;
            case '\u0121':
            case '\u0123':
            case '\u011D':
            case '\u011F':
            case '\u01E7':
            case '\u01E5':
                result = (byte)'g';
                break;
            case '\u0124':
            case '\u0126':
                result = (byte)'H';
                break;
            case '\u0125':
            case '\u0127':
                result = (byte)'h';
                break;
            case '\u0134':
                result = (byte)'J';
                break;
            case '\u0135':
            case '\u01F0':
                result = (byte)'j';
                break;
            case '\u0136':
            case '\u01E8':
                result = (byte)'K';
                break;
            case '\u0137':
            case '\u01E9':
                result = (byte)'k';
                break;
            case '\u0139':
            case '\u013B':
            case '\u013D':
            case '\u0141':
                result = (byte)'L';
                break;
            case '\u013A':
            case '\u013C':
            case '\u013E':
            case '\u0142':
            case '\u019A':
                result = (byte)'l';
                break;
            case '\u0154':
            case '\u0156':
            case '\u0158':
                result = (byte)'R';
                break;
            case '\u0155':
            case '\u0157':
            case '\u0159':
                result = (byte)'r';
                break;
            case '\u015A':
            case '\u015C':
            case '\u015E':
            case '\u0160':
                result = (byte)'S';
                break;
            case '\u015B':
            case '\u015D':
            case '\u015F':
            case '\u0161':
                result = (byte)'s';
                break;
            case '\u0162':
            case '\u0164':
            case '\u0166':
            case '\u01AE':
                result = (byte)'T';
                break;
            case '\u0163':
            case '\u0165':
            case '\u0167':
            case '\u01AB':
                result = (byte)'t';
                break;
            case '\u0174':
                result = (byte)'W';
                break;
            case '\u0175':
                result = (byte)'w';
                break;
            case '\u0179':
            case '\u017B':
            case '\u017D':
                result = (byte)'Z';
                break;
            case '\u017A':
            case '\u017C':
            case '\u017E':
                result = (byte)'z';
                break;
            case '\u0180':
                result = (byte)'b';
                break;
            // Both of these chars become the byte for '-' (0x2D), the same byte already given to
            // char 0x00AD above.
            case '\u2013':
            case '\u2014':
                result = (byte)'-';
                break;
            // These three chars share the byte for the apostrophe (0x27), and the three in the
            // next group share the double-quote byte (0x22).
            case '\u2018':
            case '\u2019':
            case '\u201A':
                result = (byte)'\'';
                break;
            case '\u201C':
            case '\u201D':
            case '\u201E':
                result = (byte)'\"';
                break;
            // Here the substitute is a high byte: 0x8A decodes to 0x253C (9532), the char stored
            // at byte 138 in the table.
            case '\u2020':
                result = (byte)0x8A;
                break;
            case '\u2021':
                result = (byte)0xBC;
                break;
            case '\u2022':
                result = (byte)0x07;
                break;
            // Char 0x2026 becomes ':' and char 0x2122 below becomes 'T', the same byte as the 'T'
            // letter group, so several unrelated chars end up sharing byte 0x54.
            case '\u2026':
                result = (byte)':';
                break;
            case '\u2030':
                result = (byte)'%';
                break;
            case '\u2039':
                result = (byte)'<';
                break;
            case '\u203A':
                result = (byte)'>';
                break;
            // From here on the targets are mostly bytes 0x01 through 0x1F plus 0x7F, which decode
            // to the control code points with the same number. For example, char 0x203C encodes to
            // 0x13 and decodes back as 0x0013.
            case '\u203C':
                result = (byte)'\u0013';
                break;
            case '\u2122':
                result = (byte)'T';
                break;
            case '\u2190':
                result = (byte)'\u001B';
                break;
            case '\u2191':
                result = (byte)'\u0018';
                break;
            case '\u2192':
                result = (byte)'\u001A';
                break;
            case '\u2193':
                result = (byte)0x19;
                break;
            case '\u2194':
                result = (byte)0x1D;
                break;
            case '\u2195':
                result = (byte)0x12;
                break;
            case '\u21A8':
                result = (byte)0x17;
                break;
            case '\u221F':
                result = (byte)0x1C;
                break;
            case '\u2302':
                result = (byte)0x7F;
                break;
            case '\u25AC':
                result = (byte)0x16;
                break;
            case '\u25B2':
                result = (byte)0x1E;
                break;
            case '\u25BA':
                result = (byte)0x10;
                break;
            case '\u25BC':
                result = (byte)0x1F;
                break;
            case '\u25C4':
                result = (byte)0x11;
                break;
            case '\u25CB':
                result = (byte)0x09;
                break;
            case '\u25D8':
                result = (byte)0x08;
                break;
            case '\u25D9':
                result = (byte)0x0A;
                break;
            case '\u263A':
                result = (byte)0x01;
                break;
            case '\u263B':
                result = (byte)0x02;
                break;
            case '\u263C':
                result = (byte)0x0F;
                break;
            case '\u2640':
                result = (byte)0x0C;
                break;
            case '\u2642':
                result = (byte)0x0B;
                break;
            case '\u2660':
                result = (byte)0x06;
                break;
            case '\u2663':
                result = (byte)0x05;
                break;
            case '\u2665':
                result = (byte)0x03;
                break;
            case '\u2666':
                result = (byte)0x04;
                break;
            case '\u266A':
                result = (byte)0x0D;
                break;
            case '\u266B':
                result = (byte)0x0E;
                break;
            // Any char matched by neither the table nor a case becomes '?' (0x3F). A '?' in
            // encoded output may therefore stand for a real question mark or for any unmappable
            // char, and decoding cannot tell them apart.
            default:
                result = (byte)'?';
                break;
        }

        // Exactly one byte is produced per char, and the caller gets no signal that a substitution
        // or a '?' replacement took place.
        return result;

    }

    /**
     * Converts byte to char value
     *
     * @param source byte to convert
     * @return char value
     */
    @Override
    protected char byteToChar(byte source) {
        // Masking with 0x00FF turns the signed range -128..127 into 0..255; for example, -1
        // becomes 255 and returns 0x042A. All 256 keys exist, so get never returns null and the
        // (int) unboxing cannot throw. Unlike charToByte, this method needs no fallback path.
        return (char)(int)byteToCharMap.get((int) source & 0x00FF);
    }
}
