package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegcommon;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * JPEG marker codes.
 * Markers are specific byte values (FF xx) that identify segments
 * in a JPEG bitstream; each constant holds the second byte.
 */
public final class JpegMarkers extends EnumBase {
    // Restart markers - used for resynchronization in entropy-coded data
    public static final byte RST0 = -48;  // FFD0
    public static final byte RST1 = -47;  // FFD1
    public static final byte RST2 = -46;  // FFD2
    public static final byte RST3 = -45;  // FFD3
    public static final byte RST4 = -44;  // FFD4
    public static final byte RST5 = -43;  // FFD5
    public static final byte RST6 = -42;  // FFD6
    public static final byte RST7 = -41;  // FFD7
    
    // Start of Image
    public static final byte Soi = -40;  // FFD8
    
    // End of Image
    public static final byte Eoi = -39;  // FFD9
    
    // Start of Scan
    public static final byte SOS = -38;  // FFDA
    
    // Define Quantization Table
    public static final byte DQT = -37;  // FFDB
    
    // Define Restart Interval
    public static final byte DRI = -35;  // FFDD
    
    // Define Number of Lines
    public static final byte DNL = -36;  // FFDC
    
    // Start of Frame markers
    public static final byte SOF0 = -64;  // FFC0 - Baseline DCT
    public static final byte SOF1 = -63;  // FFC1 - Extended sequential DCT
    public static final byte SOF2 = -62;  // FFC2 - Progressive DCT
    public static final byte SOF3 = -61;  // FFC3 - Lossless sequential
    public static final byte SOF5 = -59;  // FFC5 - Differential sequential DCT
    public static final byte SOF6 = -58;  // FFC6 - Differential progressive DCT
    public static final byte SOF7 = -57;  // FFC7 - Differential lossless sequential
    public static final byte JPG = -56;  // FFC8 - Reserved for JPEG extensions
    public static final byte SOF9 = -55;  // FFC9 - Extended sequential arithmetic
    public static final byte SOF10 = -54;  // FFCA - Progressive arithmetic
    public static final byte SOF11 = -53;  // FFCB - Lossless sequential arithmetic
    public static final byte DAC = -52;  // FFCC - Define arithmetic coding conditioning
    public static final byte SOF13 = -51;  // FFCD - Differential sequential arithmetic
    public static final byte SOF14 = -50;  // FFCE - Differential progressive arithmetic
    public static final byte SOF15 = -49;  // FFCF - Differential lossless sequential arithmetic
    
    // Define Huffman Table
    public static final byte DHT = -60;  // FFC4
    
    // Application markers (APP0-APP15)
    public static final byte APP0 = -32;  // FFE0
    public static final byte APP1 = -31;  // FFE1
    public static final byte APP2 = -30;  // FFE2
    public static final byte APP3 = -29;  // FFE3
    public static final byte APP4 = -28;  // FFE4
    public static final byte APP5 = -27;  // FFE5
    public static final byte APP6 = -26;  // FFE6
    public static final byte APP7 = -25;  // FFE7
    public static final byte APP8 = -24;  // FFE8
    public static final byte APP9 = -23;  // FFE9
    public static final byte APP10 = -22;  // FFEA
    public static final byte APP11 = -21;  // FFEB
    public static final byte APP12 = -20;  // FFEC
    public static final byte APP13 = -19;  // FFED
    public static final byte APP14 = -18;  // FFEE
    public static final byte APP15 = -17;  // FFEF
    
    // JPEG extensions
    public static final byte JPG0 = -16;  // FFF0
    public static final byte JPG13 = -3;  // FFFD
    
    // Special markers
    public static final byte COM = -2;  // FFFE - Comment
    public static final byte TEM = 1;  // FF01
    public static final byte LSE = -8;  // FFF8
    public static final byte SOF55 = -9;  // FFF7
    
    // Utility markers
    public static final byte NOT_A_MARKER = 1;  // FF01
    /**
     * Bytes are signed here: -1 is 0xFF, and every marker from 0xC0 upward is stored as a negative
     * number.
     */
    public static final byte UNKNOWN = -1;  // FF
    
    /**
     * Registry for marker enumeration values.
     */
    private static final class MarkerRegistry extends EnumTypeBuilder {
        MarkerRegistry() {
            super(JpegMarkers.class, Byte.class);
            
            // Register all marker constants
            addConstant("Eoi", Eoi);
            addConstant("RST0", RST0);
            addConstant("RST1", RST1);
            addConstant("RST2", RST2);
            addConstant("RST3", RST3);
            addConstant("RST4", RST4);
            addConstant("RST5", RST5);
            addConstant("RST6", RST6);
            addConstant("RST7", RST7);
            addConstant("Soi", Soi);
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
            // NOT_A_MARKER and TEM share the value 1, so two names are registered for the same
            // byte.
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
        }
    }
    
    private JpegMarkers() {
        // Prevent instantiation
    }
    
    static {
        // Registration runs once when the class is first initialised; the names given here, not
        // the field names, are the registered names, so "Com", "App0" and the like differ in case
        // from COM and APP0.
        EnumBase.register(new MarkerRegistry());
    }
}
