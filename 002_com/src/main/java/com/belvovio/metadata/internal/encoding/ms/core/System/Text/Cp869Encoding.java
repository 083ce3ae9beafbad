/*
 * Converts between single bytes and chars through two static lookup tables that are filled once,
 * when the class is initialized. byteToChar holds one entry for every byte value from 0x00 to
 * 0xFF, and charToByte is built from it by inverting each entry. decodeByte masks the signed byte
 * to 0 to 255 and looks it up in byteToChar. encodeChar first tries charToByte and, only when the
 * char is absent, falls back to a switch of fixed substitutes that ends in byte 63. Both methods
 * override hooks of SingleByteEncoding2, and every instance shares the same tables.
 */
package com.belvovio.metadata.internal.encoding.ms.core.System.Text;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no instance state. All mapping data lives in the static maps, so each extra instance costs
 * only the superclass construction.
 */
public class Cp869Encoding extends SingleByteEncoding2
{

    /**
     * Byte-to-char table keyed by the unsigned byte value 0 to 255, boxed as an Integer, with the
     * char's code point as the Integer value. decodeByte depends on every one of the 256 keys
     * being present: for a missing key, get returns null and the unboxing in decodeByte throws a
     * NullPointerException.
     */
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();
    /**
     * Reverse table keyed by code point and filled only by the loop at the end of the static
     * block. An entry put here by hand would not appear in byteToChar, so mapping edits belong in
     * byteToChar and flow into this map through that loop.
     */
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();
    /**
     * Runs once during class initialization, in two stages that must stay in this order: first all
     * 256 byteToChar entries, then the inversion into charToByte. Reversing the stages would leave
     * charToByte empty.
     */
    static
    {
        // Each entry casts the code point to char and back to int. Every value here is at most
        // 0xFFFF, so the char cast leaves it unchanged before it is boxed. Bytes 0x00 through 0x7F
        // map to the equal code point, for example 0x41 to 0x0041.
        byteToChar.put((int) (0x00), (int) (char) (0x0000));
        byteToChar.put((int) (0x01), (int) (char) (0x0001));
        byteToChar.put((int) (0x02), (int) (char) (0x0002));
        byteToChar.put((int) (0x03), (int) (char) (0x0003));
        byteToChar.put((int) (0x04), (int) (char) (0x0004));
        byteToChar.put((int) (0x05), (int) (char) (0x0005));
        byteToChar.put((int) (0x06), (int) (char) (0x0006));
        byteToChar.put((int) (0x07), (int) (char) (0x0007));
        byteToChar.put((int) (0x08), (int) (char) (0x0008));
        byteToChar.put((int) (0x09), (int) (char) (0x0009));
        byteToChar.put((int) (0x0A), (int) (char) (0x000A));
        byteToChar.put((int) (0x0B), (int) (char) (0x000B));
        byteToChar.put((int) (0x0C), (int) (char) (0x000C));
        byteToChar.put((int) (0x0D), (int) (char) (0x000D));
        byteToChar.put((int) (0x0E), (int) (char) (0x000E));
        byteToChar.put((int) (0x0F), (int) (char) (0x000F));
        byteToChar.put((int) (0x10), (int) (char) (0x0010));
        byteToChar.put((int) (0x11), (int) (char) (0x0011));
        byteToChar.put((int) (0x12), (int) (char) (0x0012));
        byteToChar.put((int) (0x13), (int) (char) (0x0013));
        byteToChar.put((int) (0x14), (int) (char) (0x0014));
        byteToChar.put((int) (0x15), (int) (char) (0x0015));
        byteToChar.put((int) (0x16), (int) (char) (0x0016));
        byteToChar.put((int) (0x17), (int) (char) (0x0017));
        byteToChar.put((int) (0x18), (int) (char) (0x0018));
        byteToChar.put((int) (0x19), (int) (char) (0x0019));
        byteToChar.put((int) (0x1A), (int) (char) (0x001A));
        byteToChar.put((int) (0x1B), (int) (char) (0x001B));
        byteToChar.put((int) (0x1C), (int) (char) (0x001C));
        byteToChar.put((int) (0x1D), (int) (char) (0x001D));
        byteToChar.put((int) (0x1E), (int) (char) (0x001E));
        byteToChar.put((int) (0x1F), (int) (char) (0x001F));
        byteToChar.put((int) (0x20), (int) (char) (0x0020));
        byteToChar.put((int) (0x21), (int) (char) (0x0021));
        byteToChar.put((int) (0x22), (int) (char) (0x0022));
        byteToChar.put((int) (0x23), (int) (char) (0x0023));
        byteToChar.put((int) (0x24), (int) (char) (0x0024));
        byteToChar.put((int) (0x25), (int) (char) (0x0025));
        byteToChar.put((int) (0x26), (int) (char) (0x0026));
        byteToChar.put((int) (0x27), (int) (char) (0x0027));
        byteToChar.put((int) (0x28), (int) (char) (0x0028));
        byteToChar.put((int) (0x29), (int) (char) (0x0029));
        byteToChar.put((int) (0x2A), (int) (char) (0x002A));
        byteToChar.put((int) (0x2B), (int) (char) (0x002B));
        byteToChar.put((int) (0x2C), (int) (char) (0x002C));
        byteToChar.put((int) (0x2D), (int) (char) (0x002D));
        byteToChar.put((int) (0x2E), (int) (char) (0x002E));
        byteToChar.put((int) (0x2F), (int) (char) (0x002F));
        byteToChar.put((int) (0x30), (int) (char) (0x0030));
        byteToChar.put((int) (0x31), (int) (char) (0x0031));
        byteToChar.put((int) (0x32), (int) (char) (0x0032));
        byteToChar.put((int) (0x33), (int) (char) (0x0033));
        byteToChar.put((int) (0x34), (int) (char) (0x0034));
        byteToChar.put((int) (0x35), (int) (char) (0x0035));
        byteToChar.put((int) (0x36), (int) (char) (0x0036));
        byteToChar.put((int) (0x37), (int) (char) (0x0037));
        byteToChar.put((int) (0x38), (int) (char) (0x0038));
        byteToChar.put((int) (0x39), (int) (char) (0x0039));
        byteToChar.put((int) (0x3A), (int) (char) (0x003A));
        byteToChar.put((int) (0x3B), (int) (char) (0x003B));
        byteToChar.put((int) (0x3C), (int) (char) (0x003C));
        byteToChar.put((int) (0x3D), (int) (char) (0x003D));
        byteToChar.put((int) (0x3E), (int) (char) (0x003E));
        byteToChar.put((int) (0x3F), (int) (char) (0x003F));
        byteToChar.put((int) (0x40), (int) (char) (0x0040));
        byteToChar.put((int) (0x41), (int) (char) (0x0041));
        byteToChar.put((int) (0x42), (int) (char) (0x0042));
        byteToChar.put((int) (0x43), (int) (char) (0x0043));
        byteToChar.put((int) (0x44), (int) (char) (0x0044));
        byteToChar.put((int) (0x45), (int) (char) (0x0045));
        byteToChar.put((int) (0x46), (int) (char) (0x0046));
        byteToChar.put((int) (0x47), (int) (char) (0x0047));
        byteToChar.put((int) (0x48), (int) (char) (0x0048));
        byteToChar.put((int) (0x49), (int) (char) (0x0049));
        byteToChar.put((int) (0x4A), (int) (char) (0x004A));
        byteToChar.put((int) (0x4B), (int) (char) (0x004B));
        byteToChar.put((int) (0x4C), (int) (char) (0x004C));
        byteToChar.put((int) (0x4D), (int) (char) (0x004D));
        byteToChar.put((int) (0x4E), (int) (char) (0x004E));
        byteToChar.put((int) (0x4F), (int) (char) (0x004F));
        byteToChar.put((int) (0x50), (int) (char) (0x0050));
        byteToChar.put((int) (0x51), (int) (char) (0x0051));
        byteToChar.put((int) (0x52), (int) (char) (0x0052));
        byteToChar.put((int) (0x53), (int) (char) (0x0053));
        byteToChar.put((int) (0x54), (int) (char) (0x0054));
        byteToChar.put((int) (0x55), (int) (char) (0x0055));
        byteToChar.put((int) (0x56), (int) (char) (0x0056));
        byteToChar.put((int) (0x57), (int) (char) (0x0057));
        byteToChar.put((int) (0x58), (int) (char) (0x0058));
        byteToChar.put((int) (0x59), (int) (char) (0x0059));
        byteToChar.put((int) (0x5A), (int) (char) (0x005A));
        byteToChar.put((int) (0x5B), (int) (char) (0x005B));
        byteToChar.put((int) (0x5C), (int) (char) (0x005C));
        byteToChar.put((int) (0x5D), (int) (char) (0x005D));
        byteToChar.put((int) (0x5E), (int) (char) (0x005E));
        byteToChar.put((int) (0x5F), (int) (char) (0x005F));
        byteToChar.put((int) (0x60), (int) (char) (0x0060));
        byteToChar.put((int) (0x61), (int) (char) (0x0061));
        byteToChar.put((int) (0x62), (int) (char) (0x0062));
        byteToChar.put((int) (0x63), (int) (char) (0x0063));
        byteToChar.put((int) (0x64), (int) (char) (0x0064));
        byteToChar.put((int) (0x65), (int) (char) (0x0065));
        byteToChar.put((int) (0x66), (int) (char) (0x0066));
        byteToChar.put((int) (0x67), (int) (char) (0x0067));
        byteToChar.put((int) (0x68), (int) (char) (0x0068));
        byteToChar.put((int) (0x69), (int) (char) (0x0069));
        byteToChar.put((int) (0x6A), (int) (char) (0x006A));
        byteToChar.put((int) (0x6B), (int) (char) (0x006B));
        byteToChar.put((int) (0x6C), (int) (char) (0x006C));
        byteToChar.put((int) (0x6D), (int) (char) (0x006D));
        byteToChar.put((int) (0x6E), (int) (char) (0x006E));
        byteToChar.put((int) (0x6F), (int) (char) (0x006F));
        byteToChar.put((int) (0x70), (int) (char) (0x0070));
        byteToChar.put((int) (0x71), (int) (char) (0x0071));
        byteToChar.put((int) (0x72), (int) (char) (0x0072));
        byteToChar.put((int) (0x73), (int) (char) (0x0073));
        byteToChar.put((int) (0x74), (int) (char) (0x0074));
        byteToChar.put((int) (0x75), (int) (char) (0x0075));
        byteToChar.put((int) (0x76), (int) (char) (0x0076));
        byteToChar.put((int) (0x77), (int) (char) (0x0077));
        byteToChar.put((int) (0x78), (int) (char) (0x0078));
        byteToChar.put((int) (0x79), (int) (char) (0x0079));
        byteToChar.put((int) (0x7A), (int) (char) (0x007A));
        byteToChar.put((int) (0x7B), (int) (char) (0x007B));
        byteToChar.put((int) (0x7C), (int) (char) (0x007C));
        byteToChar.put((int) (0x7D), (int) (char) (0x007D));
        byteToChar.put((int) (0x7E), (int) (char) (0x007E));
        byteToChar.put((int) (0x7F), (int) (char) (0x007F));
        // The upper half starts here. A few bytes still map to the equal code point (0x80 to 0x85,
        // 0x87, 0x93 and 0x94), while the rest map elsewhere, for example 0x86 to 0x0386 and 0x88
        // to 0x00B7. None of the upper-half values falls in 0x00 to 0x7F, so the lower half stays
        // one-to-one.
        byteToChar.put((int) (0x80), (int) (char) (0x0080));
        byteToChar.put((int) (0x81), (int) (char) (0x0081));
        byteToChar.put((int) (0x82), (int) (char) (0x0082));
        byteToChar.put((int) (0x83), (int) (char) (0x0083));
        byteToChar.put((int) (0x84), (int) (char) (0x0084));
        byteToChar.put((int) (0x85), (int) (char) (0x0085));
        byteToChar.put((int) (0x86), (int) (char) (0x0386));
        byteToChar.put((int) (0x87), (int) (char) (0x0087));
        byteToChar.put((int) (0x88), (int) (char) (0x00B7));
        byteToChar.put((int) (0x89), (int) (char) (0x00AC));
        byteToChar.put((int) (0x8A), (int) (char) (0x00A6));
        byteToChar.put((int) (0x8B), (int) (char) (0x2018));
        byteToChar.put((int) (0x8C), (int) (char) (0x2019));
        byteToChar.put((int) (0x8D), (int) (char) (0x0388));
        byteToChar.put((int) (0x8E), (int) (char) (0x2015));
        byteToChar.put((int) (0x8F), (int) (char) (0x0389));
        byteToChar.put((int) (0x90), (int) (char) (0x038A));
        byteToChar.put((int) (0x91), (int) (char) (0x03AA));
        byteToChar.put((int) (0x92), (int) (char) (0x038C));
        byteToChar.put((int) (0x93), (int) (char) (0x0093));
        byteToChar.put((int) (0x94), (int) (char) (0x0094));
        byteToChar.put((int) (0x95), (int) (char) (0x038E));
        byteToChar.put((int) (0x96), (int) (char) (0x03AB));
        byteToChar.put((int) (0x97), (int) (char) (0x00A9));
        byteToChar.put((int) (0x98), (int) (char) (0x038F));
        byteToChar.put((int) (0x99), (int) (char) (0x00B2));
        byteToChar.put((int) (0x9A), (int) (char) (0x00B3));
        byteToChar.put((int) (0x9B), (int) (char) (0x03AC));
        byteToChar.put((int) (0x9C), (int) (char) (0x00A3));
        byteToChar.put((int) (0x9D), (int) (char) (0x03AD));
        byteToChar.put((int) (0x9E), (int) (char) (0x03AE));
        byteToChar.put((int) (0x9F), (int) (char) (0x03AF));
        byteToChar.put((int) (0xA0), (int) (char) (0x03CA));
        byteToChar.put((int) (0xA1), (int) (char) (0x0390));
        byteToChar.put((int) (0xA2), (int) (char) (0x03CC));
        byteToChar.put((int) (0xA3), (int) (char) (0x03CD));
        // 0xA4 through 0xAA map to consecutive code points 0x0391 to 0x0397, but the run breaks at
        // 0xAB and other keys jump around. No offset formula can replace the table.
        byteToChar.put((int) (0xA4), (int) (char) (0x0391));
        byteToChar.put((int) (0xA5), (int) (char) (0x0392));
        byteToChar.put((int) (0xA6), (int) (char) (0x0393));
        byteToChar.put((int) (0xA7), (int) (char) (0x0394));
        byteToChar.put((int) (0xA8), (int) (char) (0x0395));
        byteToChar.put((int) (0xA9), (int) (char) (0x0396));
        byteToChar.put((int) (0xAA), (int) (char) (0x0397));
        byteToChar.put((int) (0xAB), (int) (char) (0x00BD));
        byteToChar.put((int) (0xAC), (int) (char) (0x0398));
        byteToChar.put((int) (0xAD), (int) (char) (0x0399));
        byteToChar.put((int) (0xAE), (int) (char) (0x00AB));
        byteToChar.put((int) (0xAF), (int) (char) (0x00BB));
        byteToChar.put((int) (0xB0), (int) (char) (0x2591));
        byteToChar.put((int) (0xB1), (int) (char) (0x2592));
        byteToChar.put((int) (0xB2), (int) (char) (0x2593));
        byteToChar.put((int) (0xB3), (int) (char) (0x2502));
        byteToChar.put((int) (0xB4), (int) (char) (0x2524));
        byteToChar.put((int) (0xB5), (int) (char) (0x039A));
        byteToChar.put((int) (0xB6), (int) (char) (0x039B));
        byteToChar.put((int) (0xB7), (int) (char) (0x039C));
        byteToChar.put((int) (0xB8), (int) (char) (0x039D));
        byteToChar.put((int) (0xB9), (int) (char) (0x2563));
        byteToChar.put((int) (0xBA), (int) (char) (0x2551));
        byteToChar.put((int) (0xBB), (int) (char) (0x2557));
        byteToChar.put((int) (0xBC), (int) (char) (0x255D));
        byteToChar.put((int) (0xBD), (int) (char) (0x039E));
        byteToChar.put((int) (0xBE), (int) (char) (0x039F));
        byteToChar.put((int) (0xBF), (int) (char) (0x2510));
        byteToChar.put((int) (0xC0), (int) (char) (0x2514));
        byteToChar.put((int) (0xC1), (int) (char) (0x2534));
        byteToChar.put((int) (0xC2), (int) (char) (0x252C));
        byteToChar.put((int) (0xC3), (int) (char) (0x251C));
        byteToChar.put((int) (0xC4), (int) (char) (0x2500));
        byteToChar.put((int) (0xC5), (int) (char) (0x253C));
        byteToChar.put((int) (0xC6), (int) (char) (0x03A0));
        byteToChar.put((int) (0xC7), (int) (char) (0x03A1));
        byteToChar.put((int) (0xC8), (int) (char) (0x255A));
        byteToChar.put((int) (0xC9), (int) (char) (0x2554));
        byteToChar.put((int) (0xCA), (int) (char) (0x2569));
        byteToChar.put((int) (0xCB), (int) (char) (0x2566));
        byteToChar.put((int) (0xCC), (int) (char) (0x2560));
        byteToChar.put((int) (0xCD), (int) (char) (0x2550));
        byteToChar.put((int) (0xCE), (int) (char) (0x256C));
        byteToChar.put((int) (0xCF), (int) (char) (0x03A3));
        byteToChar.put((int) (0xD0), (int) (char) (0x03A4));
        byteToChar.put((int) (0xD1), (int) (char) (0x03A5));
        byteToChar.put((int) (0xD2), (int) (char) (0x03A6));
        byteToChar.put((int) (0xD3), (int) (char) (0x03A7));
        byteToChar.put((int) (0xD4), (int) (char) (0x03A8));
        byteToChar.put((int) (0xD5), (int) (char) (0x03A9));
        byteToChar.put((int) (0xD6), (int) (char) (0x03B1));
        byteToChar.put((int) (0xD7), (int) (char) (0x03B2));
        byteToChar.put((int) (0xD8), (int) (char) (0x03B3));
        byteToChar.put((int) (0xD9), (int) (char) (0x2518));
        byteToChar.put((int) (0xDA), (int) (char) (0x250C));
        byteToChar.put((int) (0xDB), (int) (char) (0x2588));
        byteToChar.put((int) (0xDC), (int) (char) (0x2584));
        byteToChar.put((int) (0xDD), (int) (char) (0x03B4));
        byteToChar.put((int) (0xDE), (int) (char) (0x03B5));
        byteToChar.put((int) (0xDF), (int) (char) (0x2580));
        byteToChar.put((int) (0xE0), (int) (char) (0x03B6));
        byteToChar.put((int) (0xE1), (int) (char) (0x03B7));
        byteToChar.put((int) (0xE2), (int) (char) (0x03B8));
        byteToChar.put((int) (0xE3), (int) (char) (0x03B9));
        byteToChar.put((int) (0xE4), (int) (char) (0x03BA));
        byteToChar.put((int) (0xE5), (int) (char) (0x03BB));
        byteToChar.put((int) (0xE6), (int) (char) (0x03BC));
        byteToChar.put((int) (0xE7), (int) (char) (0x03BD));
        byteToChar.put((int) (0xE8), (int) (char) (0x03BE));
        byteToChar.put((int) (0xE9), (int) (char) (0x03BF));
        byteToChar.put((int) (0xEA), (int) (char) (0x03C0));
        byteToChar.put((int) (0xEB), (int) (char) (0x03C1));
        // Values need not rise with the key: 0xEC maps to 0x03C3 and 0xED to 0x03C2. Every
        // conversion must therefore go through the maps rather than arithmetic on the byte.
        byteToChar.put((int) (0xEC), (int) (char) (0x03C3));
        byteToChar.put((int) (0xED), (int) (char) (0x03C2));
        byteToChar.put((int) (0xEE), (int) (char) (0x03C4));
        byteToChar.put((int) (0xEF), (int) (char) (0x0384));
        byteToChar.put((int) (0xF0), (int) (char) (0x00AD));
        byteToChar.put((int) (0xF1), (int) (char) (0x00B1));
        byteToChar.put((int) (0xF2), (int) (char) (0x03C5));
        byteToChar.put((int) (0xF3), (int) (char) (0x03C6));
        byteToChar.put((int) (0xF4), (int) (char) (0x03C7));
        byteToChar.put((int) (0xF5), (int) (char) (0x00A7));
        byteToChar.put((int) (0xF6), (int) (char) (0x03C8));
        byteToChar.put((int) (0xF7), (int) (char) (0x0385));
        byteToChar.put((int) (0xF8), (int) (char) (0x00B0));
        byteToChar.put((int) (0xF9), (int) (char) (0x00A8));
        byteToChar.put((int) (0xFA), (int) (char) (0x03C9));
        byteToChar.put((int) (0xFB), (int) (char) (0x03CB));
        byteToChar.put((int) (0xFC), (int) (char) (0x03B0));
        byteToChar.put((int) (0xFD), (int) (char) (0x03CE));
        byteToChar.put((int) (0xFE), (int) (char) (0x25A0));
        // Last entry, closing a gap-free run of keys from 0x00 to 0xFF that decodeByte relies on.
        byteToChar.put((int) (0xFF), (int) (char) (0x00A0));
        // Inverts byteToChar into charToByte. HashMap iteration order is unspecified, so if two
        // bytes were ever given the same code point, the byte encodeChar returns for it would
        // depend on that order. Keeping the values distinct keeps the inversion one-to-one, and
        // decodeByte and encodeChar are then exact inverses for every char in the table.
        for (Map.Entry<Integer, Integer> entry : byteToChar.entrySet())
        {
            // The Integer casts do nothing to values that are already boxed. The code point
            // becomes the key and the byte value 0 to 255 becomes the stored value, which
            // encodeChar later narrows to a signed byte.
            charToByte.put((Integer) entry.getValue(), (Integer) entry.getKey());
        }
    }

    /**
     * Passes 869 to the SingleByteEncoding2 constructor. The static tables are complete by then,
     * because class initialization finishes before any constructor body runs.
     */
    public Cp869Encoding()
    {
        super(869);
    }

    /**
     * Encodes one char in two stages: an exact lookup in charToByte, then a fixed switch of
     * substitutes for chars the table lacks. For example, 'A' (0x0041) is found directly and
     * returns 0x41. 'À' is absent from the table and returns 65, the same byte, so decoding it
     * later yields 'A' rather than 'À'.
     */
    @Override
    protected byte encodeChar(char ch)
    {
        // containsKey is checked before get because get returns null for an absent key, and
        // byteValue on null would throw. byteValue narrows the stored 0 to 255 value to a signed
        // byte; for example, 0xA4 (164) becomes -92. The bit pattern is unchanged, and
        // decodeByte's mask restores 164.
        if (this.charToByte.containsKey((int) ch))
            return charToByte.get((int) ch).byteValue();
        // Best-fit replacements for characters outside the code page; anything else becomes '?'
        switch (ch)
        {

            // A switch case is reached only for a char missing from charToByte, so a case for a
            // char the table already holds would never run. Every case returns a value from 0 to
            // 255, and byteToChar has all 256 keys, so any byte this method produces decodes
            // without error.
            case '¤':
                return (byte) 111;

            case '¥':
                return (byte) 89;

            // '®' returns 82, a byte from the identity half, so it decodes as 0x0052 and not as
            // '®'.
            case '®':
                return (byte) 82;

            // Returns written above 127, such as 239 here and 230 and 140 below, rely on the
            // narrowing cast keeping the low eight bits. (byte) 239 is -17, whose unsigned value
            // after decodeByte's mask is 0xEF again.
            case '´':
                return (byte) 239;

            // 'µ' returns 230, whose unsigned value 0xE6 is a key with the byteToChar value
            // 0x03BC. Decoding therefore yields that char rather than 'µ'.
            case 'µ':
                return (byte) 230;

            // '¶' returns 20, a value below 0x20. decodeByte maps byte 20 to U+0014, so this
            // substitute does not come back as '¶'.
            case '¶':
                return (byte) 20;

            // From here through the 'ǰ' case, letters with marks map to the byte of their unmarked
            // base letter: upper case to 65 to 90 and lower case to 97 to 122. The mark is lost,
            // so a round trip through decodeByte gives back only the base letter.
            case 'À':
                return (byte) 65;

            case 'Á':
                return (byte) 65;

            case 'Â':
                return (byte) 65;

            case 'Ã':
                return (byte) 65;

            case 'Ä':
                return (byte) 65;

            case 'Å':
                return (byte) 65;

            case 'Ç':
                return (byte) 67;

            case 'È':
                return (byte) 69;

            case 'É':
                return (byte) 69;

            case 'Ê':
                return (byte) 69;

            case 'Ë':
                return (byte) 69;

            case 'Ì':
                return (byte) 73;

            case 'Í':
                return (byte) 73;

            case 'Î':
                return (byte) 73;

            case 'Ï':
                return (byte) 73;

            case 'Ñ':
                return (byte) 78;

            case 'Ò':
                return (byte) 79;

            case 'Ó':
                return (byte) 79;

            case 'Ô':
                return (byte) 79;

            case 'Õ':
                return (byte) 79;

            case 'Ö':
                return (byte) 79;

            case 'Ø':
                return (byte) 79;

            case 'Ù':
                return (byte) 85;

            case 'Ú':
                return (byte) 85;

            case 'Û':
                return (byte) 85;

            case 'Ü':
                return (byte) 85;

            // 'Ý' shares 89 with '¥' above. Several inputs can map to one byte, so only
            // charToByte, not this switch, gives exact inverses of decodeByte.
            case 'Ý':
                return (byte) 89;

            case 'à':
                return (byte) 97;

            case 'á':
                return (byte) 97;

            case 'â':
                return (byte) 97;

            case 'ã':
                return (byte) 97;

            case 'ä':
                return (byte) 97;

            case 'å':
                return (byte) 97;

            case 'ç':
                return (byte) 99;

            case 'è':
                return (byte) 101;

            case 'é':
                return (byte) 101;

            case 'ê':
                return (byte) 101;

            case 'ë':
                return (byte) 101;

            case 'ì':
                return (byte) 105;

            case 'í':
                return (byte) 105;

            case 'î':
                return (byte) 105;

            case 'ï':
                return (byte) 105;

            case 'ñ':
                return (byte) 110;

            case 'ò':
                return (byte) 111;

            case 'ó':
                return (byte) 111;

            case 'ô':
                return (byte) 111;

            case 'õ':
                return (byte) 111;

            case 'ö':
                return (byte) 111;

            case 'ø':
                return (byte) 111;

            case 'ù':
                return (byte) 117;

            case 'ú':
                return (byte) 117;

            case 'û':
                return (byte) 117;

            case 'ü':
                return (byte) 117;

            case 'ý':
                return (byte) 121;

            case 'ÿ':
                return (byte) 121;

            // Upper- and lower-case letters each have their own case. Removing one case sends that
            // char to the default 63 instead of its base letter.
            case 'Ā':
                return (byte) 65;

            case 'ā':
                return (byte) 97;

            case 'Ă':
                return (byte) 65;

            case 'ă':
                return (byte) 97;

            case 'Ą':
                return (byte) 65;

            case 'ą':
                return (byte) 97;

            case 'Ć':
                return (byte) 67;

            case 'ć':
                return (byte) 99;

            case 'Ĉ':
                return (byte) 67;

            case 'ĉ':
                return (byte) 99;

            case 'Ċ':
                return (byte) 67;

            case 'ċ':
                return (byte) 99;

            case 'Č':
                return (byte) 67;

            case 'č':
                return (byte) 99;

            case 'Ď':
                return (byte) 68;

            case 'ď':
                return (byte) 100;

            case 'Đ':
                return (byte) 68;

            case 'đ':
                return (byte) 100;

            case 'Ē':
                return (byte) 69;

            case 'ē':
                return (byte) 101;

            case 'Ĕ':
                return (byte) 69;

            case 'ĕ':
                return (byte) 101;

            case 'Ė':
                return (byte) 69;

            case 'ė':
                return (byte) 101;

            case 'Ę':
                return (byte) 69;

            case 'ę':
                return (byte) 101;

            case 'Ě':
                return (byte) 69;

            case 'ě':
                return (byte) 101;

            case 'Ĝ':
                return (byte) 71;

            case 'ĝ':
                return (byte) 103;

            case 'Ğ':
                return (byte) 71;

            case 'ğ':
                return (byte) 103;

            case 'Ġ':
                return (byte) 71;

            case 'ġ':
                return (byte) 103;

            case 'Ģ':
                return (byte) 71;

            case 'ģ':
                return (byte) 103;

            case 'Ĥ':
                return (byte) 72;

            case 'ĥ':
                return (byte) 104;

            case 'Ħ':
                return (byte) 72;

            case 'ħ':
                return (byte) 104;

            case 'Ĩ':
                return (byte) 73;

            case 'ĩ':
                return (byte) 105;

            case 'Ī':
                return (byte) 73;

            case 'ī':
                return (byte) 105;

            case 'Ĭ':
                return (byte) 73;

            case 'ĭ':
                return (byte) 105;

            case 'Į':
                return (byte) 73;

            case 'į':
                return (byte) 105;

            case 'İ':
                return (byte) 73;

            case 'Ĵ':
                return (byte) 74;

            case 'ĵ':
                return (byte) 106;

            case 'Ķ':
                return (byte) 75;

            case 'ķ':
                return (byte) 107;

            case 'Ĺ':
                return (byte) 76;

            case 'ĺ':
                return (byte) 108;

            case 'Ļ':
                return (byte) 76;

            case 'ļ':
                return (byte) 108;

            case 'Ľ':
                return (byte) 76;

            case 'ľ':
                return (byte) 108;

            case 'Ł':
                return (byte) 76;

            case 'ł':
                return (byte) 108;

            case 'Ń':
                return (byte) 78;

            case 'ń':
                return (byte) 110;

            case 'Ņ':
                return (byte) 78;

            case 'ņ':
                return (byte) 110;

            case 'Ň':
                return (byte) 78;

            case 'ň':
                return (byte) 110;

            case 'Ō':
                return (byte) 79;

            case 'ō':
                return (byte) 111;

            case 'Ŏ':
                return (byte) 79;

            case 'ŏ':
                return (byte) 111;

            case 'Ő':
                return (byte) 79;

            case 'ő':
                return (byte) 111;

            case 'Ŕ':
                return (byte) 82;

            case 'ŕ':
                return (byte) 114;

            case 'Ŗ':
                return (byte) 82;

            case 'ŗ':
                return (byte) 114;

            case 'Ř':
                return (byte) 82;

            case 'ř':
                return (byte) 114;

            case 'Ś':
                return (byte) 83;

            case 'ś':
                return (byte) 115;

            case 'Ŝ':
                return (byte) 83;

            case 'ŝ':
                return (byte) 115;

            case 'Ş':
                return (byte) 83;

            case 'ş':
                return (byte) 115;

            case 'Š':
                return (byte) 83;

            case 'š':
                return (byte) 115;

            case 'Ţ':
                return (byte) 84;

            case 'ţ':
                return (byte) 116;

            case 'Ť':
                return (byte) 84;

            case 'ť':
                return (byte) 116;

            case 'Ŧ':
                return (byte) 84;

            case 'ŧ':
                return (byte) 116;

            case 'Ũ':
                return (byte) 85;

            case 'ũ':
                return (byte) 117;

            case 'Ū':
                return (byte) 85;

            case 'ū':
                return (byte) 117;

            case 'Ŭ':
                return (byte) 85;

            case 'ŭ':
                return (byte) 117;

            case 'Ů':
                return (byte) 85;

            case 'ů':
                return (byte) 117;

            case 'Ű':
                return (byte) 85;

            case 'ű':
                return (byte) 117;

            case 'Ų':
                return (byte) 85;

            case 'ų':
                return (byte) 117;

            case 'Ŵ':
                return (byte) 87;

            case 'ŵ':
                return (byte) 119;

            case 'Ŷ':
                return (byte) 89;

            case 'ŷ':
                return (byte) 121;

            case 'Ÿ':
                return (byte) 89;

            case 'Ź':
                return (byte) 90;

            case 'ź':
                return (byte) 122;

            case 'Ż':
                return (byte) 90;

            case 'ż':
                return (byte) 122;

            case 'Ž':
                return (byte) 90;

            case 'ž':
                return (byte) 122;

            case 'ƀ':
                return (byte) 98;

            case 'Ƒ':
                return (byte) 70;

            case 'ƒ':
                return (byte) 102;

            case 'Ɨ':
                return (byte) 73;

            case 'ƚ':
                return (byte) 108;

            case 'Ɵ':
                return (byte) 79;

            case 'Ơ':
                return (byte) 79;

            case 'ơ':
                return (byte) 111;

            case 'ƫ':
                return (byte) 116;

            case 'Ʈ':
                return (byte) 84;

            case 'Ư':
                return (byte) 85;

            case 'ư':
                return (byte) 117;

            case 'Ǎ':
                return (byte) 65;

            case 'ǎ':
                return (byte) 97;

            case 'Ǐ':
                return (byte) 73;

            case 'ǐ':
                return (byte) 105;

            case 'Ǒ':
                return (byte) 79;

            case 'ǒ':
                return (byte) 111;

            case 'Ǔ':
                return (byte) 85;

            case 'ǔ':
                return (byte) 117;

            case 'Ǖ':
                return (byte) 85;

            case 'ǖ':
                return (byte) 117;

            case 'Ǘ':
                return (byte) 85;

            case 'ǘ':
                return (byte) 117;

            case 'Ǚ':
                return (byte) 85;

            case 'ǚ':
                return (byte) 117;

            case 'Ǜ':
                return (byte) 85;

            case 'ǜ':
                return (byte) 117;

            case 'Ǟ':
                return (byte) 65;

            case 'ǟ':
                return (byte) 97;

            case 'Ǥ':
                return (byte) 71;

            case 'ǥ':
                return (byte) 103;

            case 'Ǧ':
                return (byte) 71;

            case 'ǧ':
                return (byte) 103;

            case 'Ǩ':
                return (byte) 75;

            case 'ǩ':
                return (byte) 107;

            case 'Ǫ':
                return (byte) 79;

            case 'ǫ':
                return (byte) 111;

            case 'Ǭ':
                return (byte) 79;

            case 'ǭ':
                return (byte) 111;

            case 'ǰ':
                return (byte) 106;

            case '\u030d':
                return (byte) 239;

            case '\u037e':
                return (byte) 59;

            // Both dashes return 22, as does '▬' further down. decodeByte maps byte 22 to U+0016,
            // so none of these three round-trips.
            case '–':
                return (byte) 22;

            case '—':
                return (byte) 22;

            case '\u201a':
                return (byte) 140;

            case '“':
                return (byte) 34;

            case '”':
                return (byte) 34;

            case '„':
                return (byte) 34;

            case '†':
                return (byte) 43;

            case '‡':
                return (byte) 43;

            case '•':
                return (byte) 7;

            case '…':
                return (byte) 58;

            case '‰':
                return (byte) 37;

            case '‹':
                return (byte) 60;

            case '›':
                return (byte) 62;

            // From here to the end of the switch, most substitutes are bytes below 0x20, for
            // example '☺' to 1 and '→' to 26. byteToChar maps those bytes to control code points
            // U+0001 to U+001F, not to the symbols, so encoding and then decoding changes the
            // text.
            case '‼':
                return (byte) 19;

            case '™':
                return (byte) 84;

            case '←':
                return (byte) 27;

            case '↑':
                return (byte) 24;

            case '→':
                return (byte) 26;

            case '↓':
                return (byte) 25;

            case '↔':
                return (byte) 29;

            case '↕':
                return (byte) 18;

            case '↨':
                return (byte) 23;

            case '∟':
                return (byte) 28;

            // '⌂' returns 127, which byteToChar maps to 0x007F rather than back to '⌂'.
            case '⌂':
                return (byte) 127;

            case '▬':
                return (byte) 22;

            case '▲':
                return (byte) 30;

            case '►':
                return (byte) 16;

            case '▼':
                return (byte) 31;

            case '◄':
                return (byte) 17;

            case '○':
                return (byte) 9;

            case '◘':
                return (byte) 8;

            case '◙':
                return (byte) 10;

            case '☺':
                return (byte) 1;

            case '☻':
                return (byte) 2;

            case '☼':
                return (byte) 15;

            case '♀':
                return (byte) 12;

            case '♂':
                return (byte) 11;

            case '♠':
                return (byte) 6;

            case '♣':
                return (byte) 5;

            case '♥':
                return (byte) 3;

            case '♦':
                return (byte) 4;

            case '♪':
                return (byte) 13;

            case '♫':
                return (byte) 14;

            // Any char matched neither by charToByte nor by a case above becomes 63, whose
            // byteToChar value is 0x003F. The loss cannot be seen after decoding.
            default:
                return (byte) 63;
        }
    }

    /**
     * Decodes one byte by table lookup alone, with no fallback. Correctness rests on byteToChar
     * holding all 256 keys.
     */
    @Override
    protected char decodeByte(byte b)
    {
        // b & 0xff widens the signed byte to 0 to 255 before boxing. For example, (byte) 0xA4 is
        // -92, becomes 164, matches the key 0xA4 and yields 0x0391. Without the mask, every byte
        // from 0x80 up would look up a negative key, get null and throw on unboxing. The (int)
        // cast unboxes the Integer, and the (char) cast is lossless because all values stay within
        // 0xFFFF.
        char retVal = (char) (int) byteToChar.get(b & 0xff);
        return retVal;
    }
}
