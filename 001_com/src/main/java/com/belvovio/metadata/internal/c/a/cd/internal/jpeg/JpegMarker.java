package com.belvovio.metadata.internal.c.a.cd.internal.jpeg;

import com.belvovio.metadata.internal.c.a.cd.system.Enum;

/**
 * Well-known marker codes in JPEG bitstreams.
 */
public final class JpegMarker extends Enum {
    /**
     * Each constant holds only the second byte of the two-byte code; the leading 0xFF is not
     * stored.
     */
    public static final byte EOI = (byte) 0xD9;   // FFD9 (end of image)
    public static final byte RST0 = (byte) 0xD0;  // FFD0 (restart interval termination)
    public static final byte RST1 = (byte) 0xD1;  // FFD1 (restart interval termination)
    public static final byte RST2 = (byte) 0xD2;  // FFD2 (restart interval termination)
    public static final byte RST3 = (byte) 0xD3;  // FFD3 (restart interval termination)
    public static final byte RST4 = (byte) 0xD4;  // FFD4 (restart interval termination)
    public static final byte RST5 = (byte) 0xD5;  // FFD5 (restart interval termination)
    public static final byte RST6 = (byte) 0xD6;  // FFD6 (restart interval termination)
    public static final byte RST7 = (byte) 0xD7;  // FFD7 (restart interval termination)
    public static final byte SOI = (byte) 0xD8;   // FFD8 (start of image)
    public static final byte SOS = (byte) 0xDA;   // FFDA (start of scan)
    public static final byte SOF0 = (byte) 0xC0;  // FFC0 (start of frame, baseline DCT)
    public static final byte SOF1 = (byte) 0xC1;  // FFC1 (start of frame, extended sequential DCT)
    public static final byte SOF2 = (byte) 0xC2;  // FFC2 (start of frame, progressive DCT)
    public static final byte SOF3 = (byte) 0xC3;  // FFC3 (start of frame, lossless)
    public static final byte SOF5 = (byte) 0xC5;  // FFC5
    public static final byte SOF6 = (byte) 0xC6;  // FFC6
    public static final byte SOF7 = (byte) 0xC7;  // FFC7
    public static final byte JPG = (byte) 0xC8;   // FFC8 (reserved)
    public static final byte SOF9 = (byte) 0xC9;  // FFC9
    public static final byte SOF10 = (byte) 0xCA; // FFCA
    public static final byte SOF11 = (byte) 0xCB; // FFCB
    public static final byte SOF13 = (byte) 0xCD; // FFCD
    public static final byte SOF14 = (byte) 0xCE; // FFCE
    public static final byte SOF15 = (byte) 0xCF; // FFCF
    public static final byte DNL = (byte) 0xDC;   // FFDC (define number of lines)
    public static final byte DRI = (byte) 0xDD;   // FFDD (define restart interval)
    public static final byte DAC = (byte) 0xCC;   // FFCC (arithmetic conditioning table)
    public static final byte COM = (byte) 0xFE;   // FFFE (comment)
    public static final byte DHT = (byte) 0xC4;   // FFC4 (define Huffman tables)
    public static final byte DQT = (byte) 0xDB;   // FFDB (define quantization tables)
    public static final byte APP0 = (byte) 0xE0;  // FFE0
    /**
     * 0xFF as a second byte is the fill byte, not a marker code, which is why it serves as the
     * unknown value.
     */
    public static final byte UNKNOWN = (byte) 0xFF; // 0xFF
    public static final byte APP1 = (byte) 0xE1;  // FFE1
    /**
     * Shares the value 0x01 with TEM, so a lookup by value cannot tell the two apart.
     */
    public static final byte NOT_A_MARKER = (byte) 0x01; // 0x01
    public static final byte APP2 = (byte) 0xE2;  // FFE2
    public static final byte APP3 = (byte) 0xE3;  // FFE3
    public static final byte APP4 = (byte) 0xE4;  // FFE4
    public static final byte APP5 = (byte) 0xE5;  // FFE5
    public static final byte APP6 = (byte) 0xE6;  // FFE6
    public static final byte APP7 = (byte) 0xE7;  // FFE7
    public static final byte APP8 = (byte) 0xE8;  // FFE8
    public static final byte APP9 = (byte) 0xE9;  // FFE9
    public static final byte APP10 = (byte) 0xEA; // FFEA
    public static final byte APP11 = (byte) 0xEB; // FFEB
    public static final byte APP12 = (byte) 0xEC; // FFEC
    public static final byte APP13 = (byte) 0xED; // FFED
    public static final byte APP14 = (byte) 0xEE; // FFEE
    public static final byte APP15 = (byte) 0xEF; // FFEF
    public static final byte JPG0 = (byte) 0xF0;  // FFF0
    public static final byte JPG13 = (byte) 0xFD; // FFFD
    public static final byte TEM = (byte) 0x01;   // FF01 (same value as NOT_A_MARKER)
    public static final byte LSE = (byte) 0xF8;   // FFF8
    public static final byte SOF55 = (byte) 0xF7; // FFF7

    private JpegMarker() {
    }

    static {
        // The registered names do not all match the field names: mixed case is used for Eoi, Soi,
        // Com, the App and Jpg entries, Unknown, NotAMarker, Tem, Lse and Sof55. Lookups by name
        // must use the spellings given here.
        Enum.register(new SimpleEnum(JpegMarker.class, Byte.class) {{
            addConstant("Eoi", EOI);
            addConstant("RST0", RST0);
            addConstant("RST1", RST1);
            addConstant("RST2", RST2);
            addConstant("RST3", RST3);
            addConstant("RST4", RST4);
            addConstant("RST5", RST5);
            addConstant("RST6", RST6);
            addConstant("RST7", RST7);
            addConstant("Soi", SOI);
            addConstant("SOS", SOS);
            addConstant("SOF0", SOF0);
            addConstant("SOF1", SOF1);
            addConstant("SOF2", SOF2);
            addConstant("SOF3", SOF3);
            addConstant("SOF5", SOF5);
            addConstant("SOF6", SOF6);
            addConstant("SOF7", SOF7);
            addConstant("JPG", JPG);
            addConstant("SOF9", SOF9);
            addConstant("SOF10", SOF10);
            addConstant("SOF11", SOF11);
            addConstant("SOF13", SOF13);
            addConstant("SOF14", SOF14);
            addConstant("SOF15", SOF15);
            addConstant("DNL", DNL);
            addConstant("DRI", DRI);
            addConstant("DAC", DAC);
            addConstant("Com", COM);
            addConstant("DHT", DHT);
            addConstant("DQT", DQT);
            addConstant("App0", APP0);
            addConstant("Unknown", UNKNOWN);
            addConstant("App1", APP1);
            // Registered under the same value as Tem, registered further down.
            addConstant("NotAMarker", NOT_A_MARKER);
            addConstant("App2", APP2);
            addConstant("App3", APP3);
            addConstant("App4", APP4);
            addConstant("App5", APP5);
            addConstant("App6", APP6);
            addConstant("App7", APP7);
            addConstant("App8", APP8);
            addConstant("App9", APP9);
            addConstant("App10", APP10);
            addConstant("App11", APP11);
            addConstant("App12", APP12);
            addConstant("App13", APP13);
            addConstant("App14", APP14);
            addConstant("App15", APP15);
            addConstant("Jpg0", JPG0);
            addConstant("Jpg13", JPG13);
            addConstant("Tem", TEM);
            addConstant("Lse", LSE);
            addConstant("Sof55", SOF55);
        }});
    }
}
