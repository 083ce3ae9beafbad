/*
 * Converts single bytes of code page 875 to and from UTF-16 chars using two static maps built once
 * when the class is initialized. The static block first fills byteToUnicode with all 256 byte
 * values and then inverts it into unicodeToByte, so those two steps must stay in that order.
 * Decoding masks the byte to 0–255 and looks it up. Encoding tries the inverse map first, then a
 * switch that sends fullwidth forms and two other chars to existing bytes, with 111 (0x6F) for
 * anything else.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.multibyte;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// This class implements Code Page #875.
/// </summary>
public class Cp875Encoding extends CodePageEncoding
{
	/*
	 * Data table used for the conversion.
	 */
	static HashMap<Integer,Integer> byteToUnicode = new HashMap<Integer,Integer>();
	/**
	 * Derived from byteToUnicode, so every value listed there becomes a key here and editing the
	 * table also changes encoding.
	 */
	static HashMap<Integer,Integer> unicodeToByte = new HashMap<Integer,Integer>();




    /**
     * Runs before any instance can call byteToChar or charToByte; the table lists each key 0x00
     * through 0xFF exactly once, which is why byteToChar's lookup never returns null.
     */
    static 
    {
        // Entries are in key order; 0x003F appears under seven keys (0x6F, 0xDC, 0xE1, 0xEC, 0xED,
        // 0xFC, 0xFD), which the inversion loop below has to settle.
        byteToUnicode.put(0x00, 0x0000);    // Character: 0000
        byteToUnicode.put(0x01, 0x0001);    // Character: 0001
        byteToUnicode.put(0x02, 0x0002);    // Character: 0002
        byteToUnicode.put(0x03, 0x0003);    // Character: 0003
        byteToUnicode.put(0x04, 0x009C);    // Character: 009C
        byteToUnicode.put(0x05, 0x0009);    // Character: 0009
        byteToUnicode.put(0x06, 0x0086);    // Character: 0086
        byteToUnicode.put(0x07, 0x007F);    // Character: 007F
        byteToUnicode.put(0x08, 0x0097);    // Character: 0097
        byteToUnicode.put(0x09, 0x008D);    // Character: 008D
        byteToUnicode.put(0x0A, 0x008E);    // Character: 008E
        byteToUnicode.put(0x0B, 0x000B);    // Character: 000B
        byteToUnicode.put(0x0C, 0x000C);    // Character: 000C
        byteToUnicode.put(0x0D, 0x000D);    // Character: 000D
        byteToUnicode.put(0x0E, 0x000E);    // Character: 000E
        byteToUnicode.put(0x0F, 0x000F);    // Character: 000F
        byteToUnicode.put(0x10, 0x0010);    // Character: 0010
        byteToUnicode.put(0x11, 0x0011);    // Character: 0011
        byteToUnicode.put(0x12, 0x0012);    // Character: 0012
        byteToUnicode.put(0x13, 0x0013);    // Character: 0013
        byteToUnicode.put(0x14, 0x009D);    // Character: 009D
        byteToUnicode.put(0x15, 0x0085);    // Character: 0085
        byteToUnicode.put(0x16, 0x0008);    // Character: 0008
        byteToUnicode.put(0x17, 0x0087);    // Character: 0087
        byteToUnicode.put(0x18, 0x0018);    // Character: 0018
        byteToUnicode.put(0x19, 0x0019);    // Character: 0019
        byteToUnicode.put(0x1A, 0x0092);    // Character: 0092
        byteToUnicode.put(0x1B, 0x008F);    // Character: 008F
        byteToUnicode.put(0x1C, 0x001C);    // Character: 001C
        byteToUnicode.put(0x1D, 0x001D);    // Character: 001D
        byteToUnicode.put(0x1E, 0x001E);    // Character: 001E
        byteToUnicode.put(0x1F, 0x001F);    // Character: 001F
        byteToUnicode.put(0x20, 0x0080);    // Character: 0080
        byteToUnicode.put(0x21, 0x0081);    // Character: 0081
        byteToUnicode.put(0x22, 0x0082);    // Character: 0082
        byteToUnicode.put(0x23, 0x0083);    // Character: 0083
        byteToUnicode.put(0x24, 0x0084);    // Character: 0084
        byteToUnicode.put(0x25, 0x000A);    // Character: 000A
        byteToUnicode.put(0x26, 0x0017);    // Character: 0017
        byteToUnicode.put(0x27, 0x001B);    // Character: 001B
        byteToUnicode.put(0x28, 0x0088);    // Character: 0088
        byteToUnicode.put(0x29, 0x0089);    // Character: 0089
        byteToUnicode.put(0x2A, 0x008A);    // Character: 008A
        byteToUnicode.put(0x2B, 0x008B);    // Character: 008B
        byteToUnicode.put(0x2C, 0x008C);    // Character: 008C
        byteToUnicode.put(0x2D, 0x0005);    // Character: 0005
        byteToUnicode.put(0x2E, 0x0006);    // Character: 0006
        byteToUnicode.put(0x2F, 0x0007);    // Character: 0007
        byteToUnicode.put(0x30, 0x0090);    // Character: 0090
        byteToUnicode.put(0x31, 0x0091);    // Character: 0091
        byteToUnicode.put(0x32, 0x0016);    // Character: 0016
        byteToUnicode.put(0x33, 0x0093);    // Character: 0093
        byteToUnicode.put(0x34, 0x0094);    // Character: 0094
        byteToUnicode.put(0x35, 0x0095);    // Character: 0095
        byteToUnicode.put(0x36, 0x0096);    // Character: 0096
        byteToUnicode.put(0x37, 0x0004);    // Character: 0004
        byteToUnicode.put(0x38, 0x0098);    // Character: 0098
        byteToUnicode.put(0x39, 0x0099);    // Character: 0099
        byteToUnicode.put(0x3A, 0x009A);    // Character: 009A
        byteToUnicode.put(0x3B, 0x009B);    // Character: 009B
        byteToUnicode.put(0x3C, 0x0014);    // Character: 0014
        byteToUnicode.put(0x3D, 0x0015);    // Character: 0015
        byteToUnicode.put(0x3E, 0x009E);    // Character: 009E
        byteToUnicode.put(0x3F, 0x001A);    // Character: 001A
        byteToUnicode.put(0x40, 0x0020);    // Character: 0020
        // Runs like 0x41–0x49 to 0x0391–0x0399 break at 0x4A and resume at 0x51, so no fixed
        // offset can replace the lookup.
        byteToUnicode.put(0x41, 0x0391);    // Character: 0391
        byteToUnicode.put(0x42, 0x0392);    // Character: 0392
        byteToUnicode.put(0x43, 0x0393);    // Character: 0393
        byteToUnicode.put(0x44, 0x0394);    // Character: 0394
        byteToUnicode.put(0x45, 0x0395);    // Character: 0395
        byteToUnicode.put(0x46, 0x0396);    // Character: 0396
        byteToUnicode.put(0x47, 0x0397);    // Character: 0397
        byteToUnicode.put(0x48, 0x0398);    // Character: 0398
        byteToUnicode.put(0x49, 0x0399);    // Character: 0399
        byteToUnicode.put(0x4A, 0x005B);    // Character: 005B
        byteToUnicode.put(0x4B, 0x002E);    // Character: 002E
        byteToUnicode.put(0x4C, 0x003C);    // Character: 003C
        byteToUnicode.put(0x4D, 0x0028);    // Character: 0028
        byteToUnicode.put(0x4E, 0x002B);    // Character: 002B
        byteToUnicode.put(0x4F, 0x0021);    // Character: 0021
        byteToUnicode.put(0x50, 0x0026);    // Character: 0026
        byteToUnicode.put(0x51, 0x039A);    // Character: 039A
        byteToUnicode.put(0x52, 0x039B);    // Character: 039B
        byteToUnicode.put(0x53, 0x039C);    // Character: 039C
        byteToUnicode.put(0x54, 0x039D);    // Character: 039D
        byteToUnicode.put(0x55, 0x039E);    // Character: 039E
        byteToUnicode.put(0x56, 0x039F);    // Character: 039F
        byteToUnicode.put(0x57, 0x03A0);    // Character: 03A0
        byteToUnicode.put(0x58, 0x03A1);    // Character: 03A1
        byteToUnicode.put(0x59, 0x03A3);    // Character: 03A3
        byteToUnicode.put(0x5A, 0x005D);    // Character: 005D
        byteToUnicode.put(0x5B, 0x0024);    // Character: 0024
        byteToUnicode.put(0x5C, 0x002A);    // Character: 002A
        byteToUnicode.put(0x5D, 0x0029);    // Character: 0029
        byteToUnicode.put(0x5E, 0x003B);    // Character: 003B
        byteToUnicode.put(0x5F, 0x005E);    // Character: 005E
        byteToUnicode.put(0x60, 0x002D);    // Character: 002D
        byteToUnicode.put(0x61, 0x002F);    // Character: 002F
        byteToUnicode.put(0x62, 0x03A4);    // Character: 03A4
        byteToUnicode.put(0x63, 0x03A5);    // Character: 03A5
        byteToUnicode.put(0x64, 0x03A6);    // Character: 03A6
        byteToUnicode.put(0x65, 0x03A7);    // Character: 03A7
        byteToUnicode.put(0x66, 0x03A8);    // Character: 03A8
        byteToUnicode.put(0x67, 0x03A9);    // Character: 03A9
        byteToUnicode.put(0x68, 0x03AA);    // Character: 03AA
        byteToUnicode.put(0x69, 0x03AB);    // Character: 03AB
        byteToUnicode.put(0x6A, 0x007C);    // Character: 007C
        byteToUnicode.put(0x6B, 0x002C);    // Character: 002C
        byteToUnicode.put(0x6C, 0x0025);    // Character: 0025
        byteToUnicode.put(0x6D, 0x005F);    // Character: 005F
        byteToUnicode.put(0x6E, 0x003E);    // Character: 003E
        // Key 0x6F (111) is the byte that both the inversion loop and the default branch of
        // charToByte choose for 0x003F.
        byteToUnicode.put(0x6F, 0x003F);    // Character: 003F
        byteToUnicode.put(0x70, 0x00A8);    // Character: 00A8
        byteToUnicode.put(0x71, 0x0386);    // Character: 0386
        byteToUnicode.put(0x72, 0x0388);    // Character: 0388
        byteToUnicode.put(0x73, 0x0389);    // Character: 0389
        byteToUnicode.put(0x74, 0x00A0);    // Character: 00A0
        byteToUnicode.put(0x75, 0x038A);    // Character: 038A
        byteToUnicode.put(0x76, 0x038C);    // Character: 038C
        byteToUnicode.put(0x77, 0x038E);    // Character: 038E
        byteToUnicode.put(0x78, 0x038F);    // Character: 038F
        byteToUnicode.put(0x79, 0x0060);    // Character: 0060
        byteToUnicode.put(0x7A, 0x003A);    // Character: 003A
        byteToUnicode.put(0x7B, 0x0023);    // Character: 0023
        byteToUnicode.put(0x7C, 0x0040);    // Character: 0040
        byteToUnicode.put(0x7D, 0x0027);    // Character: 0027
        byteToUnicode.put(0x7E, 0x003D);    // Character: 003D
        byteToUnicode.put(0x7F, 0x0022);    // Character: 0022
        byteToUnicode.put(0x80, 0x0385);    // Character: 0385
        byteToUnicode.put(0x81, 0x0061);    // Character: 0061
        byteToUnicode.put(0x82, 0x0062);    // Character: 0062
        byteToUnicode.put(0x83, 0x0063);    // Character: 0063
        byteToUnicode.put(0x84, 0x0064);    // Character: 0064
        byteToUnicode.put(0x85, 0x0065);    // Character: 0065
        byteToUnicode.put(0x86, 0x0066);    // Character: 0066
        byteToUnicode.put(0x87, 0x0067);    // Character: 0067
        byteToUnicode.put(0x88, 0x0068);    // Character: 0068
        byteToUnicode.put(0x89, 0x0069);    // Character: 0069
        byteToUnicode.put(0x8A, 0x03B1);    // Character: 03B1
        byteToUnicode.put(0x8B, 0x03B2);    // Character: 03B2
        byteToUnicode.put(0x8C, 0x03B3);    // Character: 03B3
        byteToUnicode.put(0x8D, 0x03B4);    // Character: 03B4
        byteToUnicode.put(0x8E, 0x03B5);    // Character: 03B5
        byteToUnicode.put(0x8F, 0x03B6);    // Character: 03B6
        byteToUnicode.put(0x90, 0x00B0);    // Character: 00B0
        byteToUnicode.put(0x91, 0x006A);    // Character: 006A
        byteToUnicode.put(0x92, 0x006B);    // Character: 006B
        byteToUnicode.put(0x93, 0x006C);    // Character: 006C
        byteToUnicode.put(0x94, 0x006D);    // Character: 006D
        byteToUnicode.put(0x95, 0x006E);    // Character: 006E
        byteToUnicode.put(0x96, 0x006F);    // Character: 006F
        byteToUnicode.put(0x97, 0x0070);    // Character: 0070
        byteToUnicode.put(0x98, 0x0071);    // Character: 0071
        byteToUnicode.put(0x99, 0x0072);    // Character: 0072
        byteToUnicode.put(0x9A, 0x03B7);    // Character: 03B7
        byteToUnicode.put(0x9B, 0x03B8);    // Character: 03B8
        byteToUnicode.put(0x9C, 0x03B9);    // Character: 03B9
        byteToUnicode.put(0x9D, 0x03BA);    // Character: 03BA
        byteToUnicode.put(0x9E, 0x03BB);    // Character: 03BB
        byteToUnicode.put(0x9F, 0x03BC);    // Character: 03BC
        byteToUnicode.put(0xA0, 0x00B4);    // Character: 00B4
        byteToUnicode.put(0xA1, 0x007E);    // Character: 007E
        byteToUnicode.put(0xA2, 0x0073);    // Character: 0073
        byteToUnicode.put(0xA3, 0x0074);    // Character: 0074
        byteToUnicode.put(0xA4, 0x0075);    // Character: 0075
        byteToUnicode.put(0xA5, 0x0076);    // Character: 0076
        byteToUnicode.put(0xA6, 0x0077);    // Character: 0077
        byteToUnicode.put(0xA7, 0x0078);    // Character: 0078
        byteToUnicode.put(0xA8, 0x0079);    // Character: 0079
        byteToUnicode.put(0xA9, 0x007A);    // Character: 007A
        byteToUnicode.put(0xAA, 0x03BD);    // Character: 03BD
        byteToUnicode.put(0xAB, 0x03BE);    // Character: 03BE
        byteToUnicode.put(0xAC, 0x03BF);    // Character: 03BF
        byteToUnicode.put(0xAD, 0x03C0);    // Character: 03C0
        byteToUnicode.put(0xAE, 0x03C1);    // Character: 03C1
        byteToUnicode.put(0xAF, 0x03C3);    // Character: 03C3
        byteToUnicode.put(0xB0, 0x00A3);    // Character: 00A3
        byteToUnicode.put(0xB1, 0x03AC);    // Character: 03AC
        byteToUnicode.put(0xB2, 0x03AD);    // Character: 03AD
        byteToUnicode.put(0xB3, 0x03AE);    // Character: 03AE
        byteToUnicode.put(0xB4, 0x03CA);    // Character: 03CA
        byteToUnicode.put(0xB5, 0x03AF);    // Character: 03AF
        byteToUnicode.put(0xB6, 0x03CC);    // Character: 03CC
        byteToUnicode.put(0xB7, 0x03CD);    // Character: 03CD
        byteToUnicode.put(0xB8, 0x03CB);    // Character: 03CB
        byteToUnicode.put(0xB9, 0x03CE);    // Character: 03CE
        byteToUnicode.put(0xBA, 0x03C2);    // Character: 03C2
        byteToUnicode.put(0xBB, 0x03C4);    // Character: 03C4
        byteToUnicode.put(0xBC, 0x03C5);    // Character: 03C5
        byteToUnicode.put(0xBD, 0x03C6);    // Character: 03C6
        byteToUnicode.put(0xBE, 0x03C7);    // Character: 03C7
        byteToUnicode.put(0xBF, 0x03C8);    // Character: 03C8
        byteToUnicode.put(0xC0, 0x007B);    // Character: 007B
        byteToUnicode.put(0xC1, 0x0041);    // Character: 0041
        byteToUnicode.put(0xC2, 0x0042);    // Character: 0042
        byteToUnicode.put(0xC3, 0x0043);    // Character: 0043
        byteToUnicode.put(0xC4, 0x0044);    // Character: 0044
        byteToUnicode.put(0xC5, 0x0045);    // Character: 0045
        byteToUnicode.put(0xC6, 0x0046);    // Character: 0046
        byteToUnicode.put(0xC7, 0x0047);    // Character: 0047
        byteToUnicode.put(0xC8, 0x0048);    // Character: 0048
        byteToUnicode.put(0xC9, 0x0049);    // Character: 0049
        byteToUnicode.put(0xCA, 0x00AD);    // Character: 00AD
        byteToUnicode.put(0xCB, 0x03C9);    // Character: 03C9
        byteToUnicode.put(0xCC, 0x0390);    // Character: 0390
        byteToUnicode.put(0xCD, 0x03B0);    // Character: 03B0
        byteToUnicode.put(0xCE, 0x2018);    // Character: 2018
        byteToUnicode.put(0xCF, 0x2015);    // Character: 2015
        byteToUnicode.put(0xD0, 0x007D);    // Character: 007D
        byteToUnicode.put(0xD1, 0x004A);    // Character: 004A
        byteToUnicode.put(0xD2, 0x004B);    // Character: 004B
        byteToUnicode.put(0xD3, 0x004C);    // Character: 004C
        byteToUnicode.put(0xD4, 0x004D);    // Character: 004D
        byteToUnicode.put(0xD5, 0x004E);    // Character: 004E
        byteToUnicode.put(0xD6, 0x004F);    // Character: 004F
        byteToUnicode.put(0xD7, 0x0050);    // Character: 0050
        byteToUnicode.put(0xD8, 0x0051);    // Character: 0051
        byteToUnicode.put(0xD9, 0x0052);    // Character: 0052
        byteToUnicode.put(0xDA, 0x00B1);    // Character: 00B1
        byteToUnicode.put(0xDB, 0x00BD);    // Character: 00BD
        // Another key for 0x003F; the special case in the inversion loop overrides whichever of
        // these keys would otherwise be stored.
        byteToUnicode.put(0xDC, 0x003F);    // Character: 003F
        byteToUnicode.put(0xDD, 0x0387);    // Character: 0387
        byteToUnicode.put(0xDE, 0x2019);    // Character: 2019
        byteToUnicode.put(0xDF, 0x00A6);    // Character: 00A6
        byteToUnicode.put(0xE0, 0x005C);    // Character: 005C
        byteToUnicode.put(0xE1, 0x003F);    // Character: 003F
        byteToUnicode.put(0xE2, 0x0053);    // Character: 0053
        byteToUnicode.put(0xE3, 0x0054);    // Character: 0054
        byteToUnicode.put(0xE4, 0x0055);    // Character: 0055
        byteToUnicode.put(0xE5, 0x0056);    // Character: 0056
        byteToUnicode.put(0xE6, 0x0057);    // Character: 0057
        byteToUnicode.put(0xE7, 0x0058);    // Character: 0058
        byteToUnicode.put(0xE8, 0x0059);    // Character: 0059
        byteToUnicode.put(0xE9, 0x005A);    // Character: 005A
        byteToUnicode.put(0xEA, 0x00B2);    // Character: 00B2
        byteToUnicode.put(0xEB, 0x00A7);    // Character: 00A7
        byteToUnicode.put(0xEC, 0x003F);    // Character: 003F
        byteToUnicode.put(0xED, 0x003F);    // Character: 003F
        byteToUnicode.put(0xEE, 0x00AB);    // Character: 00AB
        byteToUnicode.put(0xEF, 0x00AC);    // Character: 00AC
        byteToUnicode.put(0xF0, 0x0030);    // Character: 0030
        byteToUnicode.put(0xF1, 0x0031);    // Character: 0031
        byteToUnicode.put(0xF2, 0x0032);    // Character: 0032
        byteToUnicode.put(0xF3, 0x0033);    // Character: 0033
        byteToUnicode.put(0xF4, 0x0034);    // Character: 0034
        byteToUnicode.put(0xF5, 0x0035);    // Character: 0035
        byteToUnicode.put(0xF6, 0x0036);    // Character: 0036
        byteToUnicode.put(0xF7, 0x0037);    // Character: 0037
        byteToUnicode.put(0xF8, 0x0038);    // Character: 0038
        byteToUnicode.put(0xF9, 0x0039);    // Character: 0039
        byteToUnicode.put(0xFA, 0x00B3);    // Character: 00B3
        byteToUnicode.put(0xFB, 0x00A9);    // Character: 00A9
        byteToUnicode.put(0xFC, 0x003F);    // Character: 003F
        byteToUnicode.put(0xFD, 0x003F);    // Character: 003F
        byteToUnicode.put(0xFE, 0x00BB);    // Character: 00BB
        // Last of the 256 keys; the inverse map is built only after this entry.
        byteToUnicode.put(0xFF, 0x009F);    // Character: 009F

        // Unmapped characters ('?') encode to byte 0x6F.
        for ( Map.Entry<Integer, Integer> integerIntegerEntry : byteToUnicode.entrySet() )
        {
            // HashMap iteration order is not specified, so with seven keys sharing 0x003F the last
            // put would be arbitrary; sending value 63 to 111 fixes it at 0x6F. Every other value
            // is stored with its own key, e.g. 0x0391 to 0x41.
            unicodeToByte.put(
                integerIntegerEntry.getValue(),
                (integerIntegerEntry.getValue() == 63) ? 111 :
                    integerIntegerEntry.getKey());
        }
    }

	/*
	 * Constructor.
	 */
	public Cp875Encoding()
			{
		// The maps are static, so every instance shares them.
		super(875);
			}

	/*
	 * Convert a byte into a character.
	 */
	@Override
	protected char byteToChar(byte value)
			{
            // Masking turns the signed byte into 0–255 to match the map keys: (byte)0xC1 is -63,
            // and -63 & 0xFF is 193, which looks up 0x0041. Without it, bytes 0x80–0xFF would miss
            // and intValue() would fail on null.
            int index = value & 0xFF;
            // Every stored code point is at most 0x2019, so the cast to char keeps the value.
            return (char)byteToUnicode.get(index).intValue();
			}

	/*
	 * Convert a character into a byte.
	 */
	@Override
	protected byte charToByte(char ch)
			{
        // Holds the byte as an int until the final cast, where values above 127 wrap to negative
        // bytes.
        int value;
        // The char is widened to int so it matches the Integer keys; a Character key would never
        // be found.
        if (unicodeToByte.containsKey((int)ch))
        {
            // byteValue() narrows 0–255 to a signed byte and the assignment sign-extends it, but
            // the final cast restores the same bits: 193 becomes -63 and returns as 0xC1.
            value = (unicodeToByte.get((int)ch)).byteValue();
        }
        else
        {
            // Reached only for chars that are not table values; each case picks a byte already in
            // byteToUnicode, so decoding that byte gives back a different char.
            switch (ch)
            {
                // 232 (0xE8) decodes to 0x0059.
                case '\u0178':
                    value = 232;
                    break;
                // 189 (0xBD) decodes to 0x03C6.
                case '\u03d5':
                    value = 189;
                    break;
                case '\uff01':
                    value = 79;
                    break;
                case '\uff02':
                    value = 127;
                    break;
                case '\uff03':
                    value = 123;
                    break;
                case '\uff04':
                    value = 91;
                    break;
                case '\uff05':
                    value = 108;
                    break;
                case '\uff06':
                    value = 80;
                    break;
                case '\uff07':
                    value = 125;
                    break;
                case '\uff08':
                    value = 77;
                    break;
                case '\uff09':
                    value = 93;
                    break;
                case '\uff0a':
                    value = 92;
                    break;
                case '\uff0b':
                    value = 78;
                    break;
                case '\uff0c':
                    value = 107;
                    break;
                case '\uff0d':
                    value = 96;
                    break;
                case '\uff0e':
                    value = 75;
                    break;
                case '\uff0f':
                    value = 97;
                    break;
                case '\uff10':
                    value = 240;
                    break;
                case '\uff11':
                    value = 241;
                    break;
                case '\uff12':
                    value = 242;
                    break;
                case '\uff13':
                    value = 243;
                    break;
                case '\uff14':
                    value = 244;
                    break;
                case '\uff15':
                    value = 245;
                    break;
                case '\uff16':
                    value = 246;
                    break;
                case '\uff17':
                    value = 247;
                    break;
                case '\uff18':
                    value = 248;
                    break;
                case '\uff19':
                    value = 249;
                    break;
                case '\uff1a':
                    value = 122;
                    break;
                case '\uff1b':
                    value = 94;
                    break;
                case '\uff1c':
                    value = 76;
                    break;
                case '\uff1d':
                    value = 126;
                    break;
                case '\uff1e':
                    value = 110;
                    break;
                case '\uff20':
                    value = 124;
                    break;
                case '\uff21':
                    value = 193;
                    break;
                case '\uff22':
                    value = 194;
                    break;
                case '\uff23':
                    value = 195;
                    break;
                case '\uff24':
                    value = 196;
                    break;
                case '\uff25':
                    value = 197;
                    break;
                case '\uff26':
                    value = 198;
                    break;
                case '\uff27':
                    value = 199;
                    break;
                case '\uff28':
                    value = 200;
                    break;
                case '\uff29':
                    value = 201;
                    break;
                case '\uff2a':
                    value = 209;
                    break;
                case '\uff2b':
                    value = 210;
                    break;
                case '\uff2c':
                    value = 211;
                    break;
                case '\uff2d':
                    value = 212;
                    break;
                case '\uff2e':
                    value = 213;
                    break;
                case '\uff2f':
                    value = 214;
                    break;
                case '\uff30':
                    value = 215;
                    break;
                case '\uff31':
                    value = 216;
                    break;
                case '\uff32':
                    value = 217;
                    break;
                case '\uff33':
                    value = 226;
                    break;
                case '\uff34':
                    value = 227;
                    break;
                case '\uff35':
                    value = 228;
                    break;
                case '\uff36':
                    value = 229;
                    break;
                case '\uff37':
                    value = 230;
                    break;
                case '\uff38':
                    value = 231;
                    break;
                case '\uff39':
                    value = 232;
                    break;
                case '\uff3a':
                    value = 233;
                    break;
                case '\uff3b':
                    value = 74;
                    break;
                case '\uff3c':
                    value = 224;
                    break;
                case '\uff3d':
                    value = 90;
                    break;
                case '\uff3e':
                    value = 95;
                    break;
                case '\uff3f':
                    value = 109;
                    break;
                case '\uff40':
                    value = 121;
                    break;
                // The lowercase fullwidth run follows the table's gaps the same way: 129–137,
                // 145–153, then 162–169.
                case '\uff41':
                    value = 129;
                    break;
                case '\uff42':
                    value = 130;
                    break;
                case '\uff43':
                    value = 131;
                    break;
                case '\uff44':
                    value = 132;
                    break;
                case '\uff45':
                    value = 133;
                    break;
                case '\uff46':
                    value = 134;
                    break;
                case '\uff47':
                    value = 135;
                    break;
                case '\uff48':
                    value = 136;
                    break;
                case '\uff49':
                    value = 137;
                    break;
                case '\uff4a':
                    value = 145;
                    break;
                case '\uff4b':
                    value = 146;
                    break;
                case '\uff4c':
                    value = 147;
                    break;
                case '\uff4d':
                    value = 148;
                    break;
                case '\uff4e':
                    value = 149;
                    break;
                case '\uff4f':
                    value = 150;
                    break;
                case '\uff50':
                    value = 151;
                    break;
                case '\uff51':
                    value = 152;
                    break;
                case '\uff52':
                    value = 153;
                    break;
                case '\uff53':
                    value = 162;
                    break;
                case '\uff54':
                    value = 163;
                    break;
                case '\uff55':
                    value = 164;
                    break;
                case '\uff56':
                    value = 165;
                    break;
                case '\uff57':
                    value = 166;
                    break;
                case '\uff58':
                    value = 167;
                    break;
                case '\uff59':
                    value = 168;
                    break;
                case '\uff5a':
                    value = 169;
                    break;
                case '\uff5b':
                    value = 192;
                    break;
                case '\uff5c':
                    value = 106;
                    break;
                case '\uff5d':
                    value = 208;
                    break;
                case '\uff5e':
                    value = 161;
                    break;
                // Any char in neither the table nor the switch, surrogate halves included, becomes
                // 111 (0x6F).
                default:
                    value = 111;
                    break;
            }
        }
        // Exactly one byte comes out per char; no input raises an error or gives an empty result.
        return (byte)value;
    }
}
