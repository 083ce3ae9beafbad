/*
 * Converts between text and a single-byte code page using two lookup tables. The constructor fills
 * a byte-to-code-point table for all 256 byte values and then builds the reverse table from it.
 * decodeByte reads the first table directly. encodeChar tries the reverse table first and only
 * then falls back to a switch that folds full-width ASCII forms and a few other characters onto
 * the byte of their plain counterpart. Both tables are static, so every instance reads the same
 * maps, and characters with no mapping at all encode to 0x6F, which decodes back as '?'.
 */
package com.belvovio.metadata.internal.codepages;

import java.util.HashMap;
import java.util.Map;

/**
 * Supplies only the per-character conversions in both directions; the code page number 500 is
 * handed to SingleByteEncoding2 through super.
 */
public class Ibm500Encoding extends SingleByteEncoding2 {

    // Maps byte values to Unicode code points; filled by the constructor.
    static HashMap<Integer, Integer> byteToChar = new HashMap<Integer, Integer>();

    // Reverse of byteToChar: Unicode code points to byte values.
    static HashMap<Integer, Integer> charToByte = new HashMap<Integer, Integer>();

    /**
     * Each construction re-puts the same 256 entries and rebuilds the reverse map, so the contents
     * stay identical across instances. Because both lookup methods are instance methods, the
     * tables are always filled before either can run.
     */
    public Ibm500Encoding() {
        super(500);

        // Keys run 0x00 through 0xFF in order with none skipped, so decodeByte finds an entry for
        // every byte value; for example byte 0xC1 decodes to U+0041 'A' and byte 0x81 to U+0061
        // 'a'.
        byteToChar.put(0x00, 0x0000);
        byteToChar.put(0x01, 0x0001);
        byteToChar.put(0x02, 0x0002);
        byteToChar.put(0x03, 0x0003);
        byteToChar.put(0x04, 0x009c);
        byteToChar.put(0x05, 0x0009);
        byteToChar.put(0x06, 0x0086);
        byteToChar.put(0x07, 0x007f);
        byteToChar.put(0x08, 0x0097);
        byteToChar.put(0x09, 0x008d);
        byteToChar.put(0x0A, 0x008e);
        byteToChar.put(0x0B, 0x000b);
        byteToChar.put(0x0C, 0x000c);
        byteToChar.put(0x0D, 0x000d);
        byteToChar.put(0x0E, 0x000e);
        byteToChar.put(0x0F, 0x000f);
        byteToChar.put(0x10, 0x0010);
        byteToChar.put(0x11, 0x0011);
        byteToChar.put(0x12, 0x0012);
        byteToChar.put(0x13, 0x0013);
        byteToChar.put(0x14, 0x009d);
        byteToChar.put(0x15, 0x0085);
        byteToChar.put(0x16, 0x0008);
        byteToChar.put(0x17, 0x0087);
        byteToChar.put(0x18, 0x0018);
        byteToChar.put(0x19, 0x0019);
        byteToChar.put(0x1A, 0x0092);
        byteToChar.put(0x1B, 0x008f);
        byteToChar.put(0x1C, 0x001c);
        byteToChar.put(0x1D, 0x001d);
        byteToChar.put(0x1E, 0x001e);
        byteToChar.put(0x1F, 0x001f);
        byteToChar.put(0x20, 0x0080);
        byteToChar.put(0x21, 0x0081);
        byteToChar.put(0x22, 0x0082);
        byteToChar.put(0x23, 0x0083);
        byteToChar.put(0x24, 0x0084);
        byteToChar.put(0x25, 0x000a);
        byteToChar.put(0x26, 0x0017);
        byteToChar.put(0x27, 0x001b);
        byteToChar.put(0x28, 0x0088);
        byteToChar.put(0x29, 0x0089);
        byteToChar.put(0x2A, 0x008a);
        byteToChar.put(0x2B, 0x008b);
        byteToChar.put(0x2C, 0x008c);
        byteToChar.put(0x2D, 0x0005);
        byteToChar.put(0x2E, 0x0006);
        byteToChar.put(0x2F, 0x0007);
        byteToChar.put(0x30, 0x0090);
        byteToChar.put(0x31, 0x0091);
        byteToChar.put(0x32, 0x0016);
        byteToChar.put(0x33, 0x0093);
        byteToChar.put(0x34, 0x0094);
        byteToChar.put(0x35, 0x0095);
        byteToChar.put(0x36, 0x0096);
        byteToChar.put(0x37, 0x0004);
        byteToChar.put(0x38, 0x0098);
        byteToChar.put(0x39, 0x0099);
        byteToChar.put(0x3A, 0x009a);
        byteToChar.put(0x3B, 0x009b);
        byteToChar.put(0x3C, 0x0014);
        byteToChar.put(0x3D, 0x0015);
        byteToChar.put(0x3E, 0x009e);
        byteToChar.put(0x3F, 0x001a);
        // In this table 0x40 is the space character, letters sit in the upper half of the byte
        // range (capitals from 0xC1, lowercase from 0x81), and digits occupy 0xF0 to 0xF9.
        byteToChar.put(0x40, 0x0020);
        byteToChar.put(0x41, 0x00a0);
        byteToChar.put(0x42, 0x00e2);
        byteToChar.put(0x43, 0x00e4);
        byteToChar.put(0x44, 0x00e0);
        byteToChar.put(0x45, 0x00e1);
        byteToChar.put(0x46, 0x00e3);
        byteToChar.put(0x47, 0x00e5);
        byteToChar.put(0x48, 0x00e7);
        byteToChar.put(0x49, 0x00f1);
        byteToChar.put(0x4A, 0x005b);
        byteToChar.put(0x4B, 0x002e);
        byteToChar.put(0x4C, 0x003c);
        byteToChar.put(0x4D, 0x0028);
        byteToChar.put(0x4E, 0x002b);
        byteToChar.put(0x4F, 0x0021);
        byteToChar.put(0x50, 0x0026);
        byteToChar.put(0x51, 0x00e9);
        byteToChar.put(0x52, 0x00ea);
        byteToChar.put(0x53, 0x00eb);
        byteToChar.put(0x54, 0x00e8);
        byteToChar.put(0x55, 0x00ed);
        byteToChar.put(0x56, 0x00ee);
        byteToChar.put(0x57, 0x00ef);
        byteToChar.put(0x58, 0x00ec);
        byteToChar.put(0x59, 0x00df);
        byteToChar.put(0x5A, 0x005d);
        byteToChar.put(0x5B, 0x0024);
        byteToChar.put(0x5C, 0x002a);
        byteToChar.put(0x5D, 0x0029);
        byteToChar.put(0x5E, 0x003b);
        byteToChar.put(0x5F, 0x005e);
        byteToChar.put(0x60, 0x002d);
        byteToChar.put(0x61, 0x002f);
        byteToChar.put(0x62, 0x00c2);
        byteToChar.put(0x63, 0x00c4);
        byteToChar.put(0x64, 0x00c0);
        byteToChar.put(0x65, 0x00c1);
        byteToChar.put(0x66, 0x00c3);
        byteToChar.put(0x67, 0x00c5);
        byteToChar.put(0x68, 0x00c7);
        byteToChar.put(0x69, 0x00d1);
        byteToChar.put(0x6A, 0x00a6);
        byteToChar.put(0x6B, 0x002c);
        byteToChar.put(0x6C, 0x0025);
        byteToChar.put(0x6D, 0x005f);
        byteToChar.put(0x6E, 0x003e);
        byteToChar.put(0x6F, 0x003f);
        byteToChar.put(0x70, 0x00f8);
        byteToChar.put(0x71, 0x00c9);
        byteToChar.put(0x72, 0x00ca);
        byteToChar.put(0x73, 0x00cb);
        byteToChar.put(0x74, 0x00c8);
        byteToChar.put(0x75, 0x00cd);
        byteToChar.put(0x76, 0x00ce);
        byteToChar.put(0x77, 0x00cf);
        byteToChar.put(0x78, 0x00cc);
        byteToChar.put(0x79, 0x0060);
        byteToChar.put(0x7A, 0x003a);
        byteToChar.put(0x7B, 0x0023);
        byteToChar.put(0x7C, 0x0040);
        byteToChar.put(0x7D, 0x0027);
        byteToChar.put(0x7E, 0x003d);
        byteToChar.put(0x7F, 0x0022);
        byteToChar.put(0x80, 0x00d8);
        byteToChar.put(0x81, 0x0061);
        byteToChar.put(0x82, 0x0062);
        byteToChar.put(0x83, 0x0063);
        byteToChar.put(0x84, 0x0064);
        byteToChar.put(0x85, 0x0065);
        byteToChar.put(0x86, 0x0066);
        byteToChar.put(0x87, 0x0067);
        byteToChar.put(0x88, 0x0068);
        byteToChar.put(0x89, 0x0069);
        byteToChar.put(0x8A, 0x00ab);
        byteToChar.put(0x8B, 0x00bb);
        byteToChar.put(0x8C, 0x00f0);
        byteToChar.put(0x8D, 0x00fd);
        byteToChar.put(0x8E, 0x00fe);
        byteToChar.put(0x8F, 0x00b1);
        byteToChar.put(0x90, 0x00b0);
        byteToChar.put(0x91, 0x006a);
        byteToChar.put(0x92, 0x006b);
        byteToChar.put(0x93, 0x006c);
        byteToChar.put(0x94, 0x006d);
        byteToChar.put(0x95, 0x006e);
        byteToChar.put(0x96, 0x006f);
        byteToChar.put(0x97, 0x0070);
        byteToChar.put(0x98, 0x0071);
        byteToChar.put(0x99, 0x0072);
        byteToChar.put(0x9A, 0x00aa);
        byteToChar.put(0x9B, 0x00ba);
        byteToChar.put(0x9C, 0x00e6);
        byteToChar.put(0x9D, 0x00b8);
        byteToChar.put(0x9E, 0x00c6);
        byteToChar.put(0x9F, 0x00a4);
        byteToChar.put(0xA0, 0x00b5);
        byteToChar.put(0xA1, 0x007e);
        byteToChar.put(0xA2, 0x0073);
        byteToChar.put(0xA3, 0x0074);
        byteToChar.put(0xA4, 0x0075);
        byteToChar.put(0xA5, 0x0076);
        byteToChar.put(0xA6, 0x0077);
        byteToChar.put(0xA7, 0x0078);
        byteToChar.put(0xA8, 0x0079);
        byteToChar.put(0xA9, 0x007a);
        byteToChar.put(0xAA, 0x00a1);
        byteToChar.put(0xAB, 0x00bf);
        byteToChar.put(0xAC, 0x00d0);
        byteToChar.put(0xAD, 0x00dd);
        byteToChar.put(0xAE, 0x00de);
        byteToChar.put(0xAF, 0x00ae);
        byteToChar.put(0xB0, 0x00a2);
        byteToChar.put(0xB1, 0x00a3);
        byteToChar.put(0xB2, 0x00a5);
        byteToChar.put(0xB3, 0x00b7);
        byteToChar.put(0xB4, 0x00a9);
        byteToChar.put(0xB5, 0x00a7);
        byteToChar.put(0xB6, 0x00b6);
        byteToChar.put(0xB7, 0x00bc);
        byteToChar.put(0xB8, 0x00bd);
        byteToChar.put(0xB9, 0x00be);
        byteToChar.put(0xBA, 0x00ac);
        byteToChar.put(0xBB, 0x007c);
        byteToChar.put(0xBC, 0x00af);
        byteToChar.put(0xBD, 0x00a8);
        byteToChar.put(0xBE, 0x00b4);
        byteToChar.put(0xBF, 0x00d7);
        byteToChar.put(0xC0, 0x007b);
        byteToChar.put(0xC1, 0x0041);
        byteToChar.put(0xC2, 0x0042);
        byteToChar.put(0xC3, 0x0043);
        byteToChar.put(0xC4, 0x0044);
        byteToChar.put(0xC5, 0x0045);
        byteToChar.put(0xC6, 0x0046);
        byteToChar.put(0xC7, 0x0047);
        byteToChar.put(0xC8, 0x0048);
        byteToChar.put(0xC9, 0x0049);
        byteToChar.put(0xCA, 0x00ad);
        byteToChar.put(0xCB, 0x00f4);
        byteToChar.put(0xCC, 0x00f6);
        byteToChar.put(0xCD, 0x00f2);
        byteToChar.put(0xCE, 0x00f3);
        byteToChar.put(0xCF, 0x00f5);
        byteToChar.put(0xD0, 0x007d);
        byteToChar.put(0xD1, 0x004a);
        byteToChar.put(0xD2, 0x004b);
        byteToChar.put(0xD3, 0x004c);
        byteToChar.put(0xD4, 0x004d);
        byteToChar.put(0xD5, 0x004e);
        byteToChar.put(0xD6, 0x004f);
        byteToChar.put(0xD7, 0x0050);
        byteToChar.put(0xD8, 0x0051);
        byteToChar.put(0xD9, 0x0052);
        byteToChar.put(0xDA, 0x00b9);
        byteToChar.put(0xDB, 0x00fb);
        byteToChar.put(0xDC, 0x00fc);
        byteToChar.put(0xDD, 0x00f9);
        byteToChar.put(0xDE, 0x00fa);
        byteToChar.put(0xDF, 0x00ff);
        byteToChar.put(0xE0, 0x005c);
        byteToChar.put(0xE1, 0x00f7);
        byteToChar.put(0xE2, 0x0053);
        byteToChar.put(0xE3, 0x0054);
        byteToChar.put(0xE4, 0x0055);
        byteToChar.put(0xE5, 0x0056);
        byteToChar.put(0xE6, 0x0057);
        byteToChar.put(0xE7, 0x0058);
        byteToChar.put(0xE8, 0x0059);
        byteToChar.put(0xE9, 0x005a);
        byteToChar.put(0xEA, 0x00b2);
        byteToChar.put(0xEB, 0x00d4);
        byteToChar.put(0xEC, 0x00d6);
        byteToChar.put(0xED, 0x00d2);
        byteToChar.put(0xEE, 0x00d3);
        byteToChar.put(0xEF, 0x00d5);
        byteToChar.put(0xF0, 0x0030);
        byteToChar.put(0xF1, 0x0031);
        byteToChar.put(0xF2, 0x0032);
        byteToChar.put(0xF3, 0x0033);
        byteToChar.put(0xF4, 0x0034);
        byteToChar.put(0xF5, 0x0035);
        byteToChar.put(0xF6, 0x0036);
        byteToChar.put(0xF7, 0x0037);
        byteToChar.put(0xF8, 0x0038);
        byteToChar.put(0xF9, 0x0039);
        byteToChar.put(0xFA, 0x00b3);
        byteToChar.put(0xFB, 0x00db);
        byteToChar.put(0xFC, 0x00dc);
        byteToChar.put(0xFD, 0x00d9);
        byteToChar.put(0xFE, 0x00da);
        byteToChar.put(0xFF, 0x009f);

        // Builds the encoding direction by swapping each pair. It must run after all 256 puts
        // above; otherwise encodeChar would miss the later characters and fall through to the
        // switch or the 0x6F default.
        for (Map.Entry<Integer, Integer> item : byteToChar.entrySet()) {
          charToByte.put(item.getValue(), item.getKey());
        }
    }

    /**
     * Returns the byte for one UTF-16 char. A direct table hit wins; otherwise the switch handles
     * full-width forms U+FF01 to U+FF5E plus U+203E and U+0178, and anything else becomes 0x6F.
     * Surrogate halves are treated like any other unmapped char.
     */
    @Override
    protected byte encodeChar(char ch) {

        // Kept as a char and cast to byte only at the return, so each branch may store either a
        // table byte or a character literal whose code value equals the wanted byte; only the low
        // 8 bits survive.
        char result=0;

        // Integer.byteValue yields a signed byte: 0xC1 becomes -63, and widening that to char
        // gives 0xFFC1. The final byte cast drops the high bits and restores 0xC1.
        if (charToByte.containsKey((int)ch))
           result = (char)(charToByte.get((int)ch)).byteValue();
        else {
           // Do range check
           switch ((int) ch) {
              // Full-width capitals take three offsets because capitals form three separate runs
              // in this code page. For A to I, U+FF21 is 65313, and 65313 - 65120 = 193 = 0xC1,
              // which the table decodes to 'A'; U+FF29 lands on 0xC9 for 'I'.
              case 0xFF21:
              case 0xFF22:
              case 0xFF23:
              case 0xFF24:
              case 0xFF25:
              case 0xFF26:
              case 0xFF27:
              case 0xFF28:
              case 0xFF29:
                //Full-width Latin Characters. (A-I)
                result = (char)(ch - 65120);
                break;
              // J to R start a new run, so the offset changes: U+FF2A is 65322, and 65322 - 65113
              // = 209 = 0xD1, which decodes to 'J'.
              case 0xFF2A:
              case 0xFF2B:
              case 0xFF2C:
              case 0xFF2D:
              case 0xFF2E:
              case 0xFF2F:
              case 0xFF30:
              case 0xFF31:
              case 0xFF32:
                //Full-width Latin Characters. (J-R)
                result = (char)(ch - 65113);
                break;
              // U+FF33 is 65331, and 65331 - 65105 = 226 = 0xE2, which decodes to 'S'. The run
              // starts at 0xE2, not 0xE1, because 0xE1 holds U+00F7.
              case 0xFF33:
              case 0xFF34:
              case 0xFF35:
              case 0xFF36:
              case 0xFF37:
              case 0xFF38:
              case 0xFF39:
              case 0xFF3A:
                //Full-width Latin Characters. (S-Z)
                result = (char)(ch - 65105);
                break;
              // '¼' has code value 0xBC, and byte 0xBC decodes to U+00AF, so an overline is
              // written as the macron byte and comes back as U+00AF.
              case 0x203E:
                //Overline (U+203E).
                result = '¼';
                break;
              // 'è' is 0xE8, the byte that decodes to plain 'Y', so the diaeresis does not survive
              // a round trip.
              case 0x0178:
                //Latin Capital Letter Y with Diaeresis (U+0178).
                result = 'è';
                break;
              // From here the full-width punctuation cases store the byte of the plain ASCII sign
              // as a character literal: 'O' is 0x4F, which decodes to '!'.
              case 0xFF01:
                //exclamation mark
                result = 'O';
                break;
              // 127 is 0x7F, which the table decodes to U+0022.
              case 0xFF02:
                //quotation mark
                result = (char) 127;
                break;
              // Byte 0x7B decodes to '#', so the full-width sign encodes as the plain one.
              case 0xFF03:
                //Full-width NUMBER SIGN ( U+FF03 ). Map to x7B.
                result = '{';
                break;
              case 0xFF04:
                // Map to x5B.
                result = '[';
                break;
              case 0xFF05:
                //Percent
                result = 'l';
                break;
              case 0xFF06:
                //Ampersand
                result = 'P';
                break;
              case 0xFF07:
                //apostrophe
                result = '}';
                break;
              case 0xFF08:
                //open round bracket
                result = 'M';
                break;
              case 0xFF09:
                //close round bracket
                result = ']';
                break;
              case 0xFF0A:
                //asterisk
                result = '\\';
                break;
              case 0xFF0B:
                //plus
                result = 'N';
                break;
              case 0xFF0C:
                //comma
                result = 'k';
                break;
              case 0xFF0D:
                //minus
                result = '`';
                break;
              case 0xFF0E:
                //period
                result = 'K';
                break;
              case 0xFF0F:
                 //slash
                 result = 'a';
                 break;
              // U+FF10 is 65296, and 65296 - 65056 = 240 = 0xF0, which decodes to '0'; U+FF19
              // lands on 0xF9 for '9'.
              case 0xFF10:
              case 0xFF11:
              case 0xFF12:
              case 0xFF13:
              case 0xFF14:
              case 0xFF15:
              case 0xFF16:
              case 0xFF17:
              case 0xFF18:
              case 0xFF19:
                // Full-width digits (0-9)
                result = (char)(ch - 65056);
                break;
              case 0xFF1A:
                //colon
                result = 'z';
                break;
              case 0xFF1B:
                //semicolon
                result = '^';
                break;
              case 0xFF1C:
                //less than
                result = 'L';
                break;
              case 0xFF1D:
                //equal
                result = '~';
                break;
              case 0xFF1E:
                //greater than
                result = 'n';
                break;
              case 0xFF1F:
                //question mark (?)
                result = 'o';
                break;
              case 0xFF20:
                //commercial at
                result = '|';
                break;
              case 0xFF3B:
                //open square bracket
                result = 'J';
                break;
              // 'à' is 0xE0, the byte that decodes to U+005C.
              case 0xFF3C:
                //back slash
                result = 'à';
                break;
              case 0xFF3D:
                //close square bracket
                result = 'Z';
                break;
              case 0xFF3E:
                //caret
                result = '_';
                break;
              // Full-width low line: 'm' is 0x6D, which decodes to '_'.
              case 0xFF3F:
                result = 'm';
                break;
              case 0xFF40:
                //grave accent
                result = 'y';
                break;

              // U+FF41 is 65345, and 65345 - 65216 = 129 = 0x81, which decodes to 'a'.
              case 0xFF41:
              case 0xFF42:
              case 0xFF43:
              case 0xFF44:
              case 0xFF45:
              case 0xFF46:
              case 0xFF47:
              case 0xFF48:
              case 0xFF49:
                // Full-width Latin Characters (a,b,c,d,e,f,g,h,i).
                result = (char)(ch - 65216);
                break;
              // U+FF4A is 65354, and 65354 - 65209 = 145 = 0x91, which decodes to 'j'.
              case 0xFF4A:
              case 0xFF4B:
              case 0xFF4C:
              case 0xFF4D:
              case 0xFF4E:
              case 0xFF4F:
              case 0xFF50:
              case 0xFF51:
              case 0xFF52:
                // Full-width Latin Characters (j,k,l,m,n,o,p,q,r).
                result = (char)(ch - 65209);
                break;
              // U+FF53 is 65363, and 65363 - 65201 = 162 = 0xA2, which decodes to 's'; the slot
              // just before it, 0xA1, holds '~'.
              case 0xFF53:
              case 0xFF54:
              case 0xFF55:
              case 0xFF56:
              case 0xFF57:
              case 0xFF58:
              case 0xFF59:
              case 0xFF5A:
                // Full-width Latin Characters (s,t,u,v,w,x,y,z).
                result = (char)(ch - 65201);
                break;
              // The four literals from here on are Latin-1 characters whose code values 0xC0,
              // 0xBB, 0xD0 and 0xA1 are the bytes that decode to '{', '|', '}' and '~'.
              case 0xFF5B:
                //open curly bracket
                result = 'À';
                break;
              case 0xFF5C:
                //vertical bar
                result = '»';
                break;
              case 0xFF5D:
                //close curly bracket
                result = 'Ð';
                break;
              case 0xFF5E:
                //tilde
                result = '¡';
                break;
              // Any char that is neither in the table nor listed above becomes 111 (0x6F), the
              // byte that decodes to '?', so unmappable text is replaced rather than rejected.
              default:
                result = 111;
                break;
           }
        }

        // Narrowing keeps the low 8 bits, so the 0x00E8 stored for 'è' returns byte 0xE8, which is
        // -24 as a signed Java byte.
        return (byte) result;

    }

    /**
     * Looks up the code point for one byte; since all 256 keys exist, every byte gets a result.
     */
    @Override
    protected char decodeByte(byte value) {
        // Masking with 0xFF turns the signed byte into 0 to 255 to match the map keys. Without it,
        // byte 0xC1 would look up -63, and the null result would make intValue throw.
        return (char)byteToChar.get(value & 0xFF).intValue();
    }
}
