package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg3;

import com.belvovio.metadata.internal.c.a.pd.internal.system.DxfHeaderKey;

/**
 * JPEG marker codes.
 */
public final class JpegMarker extends DxfHeaderKey {

    /**
     * End of image
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte Eoi = -39;
    /**
     * Restart marker 0
     */
    public static final int RST0 = 208;
    /**
     * Restart marker 1
     */
    public static final int RST1 = 209;
    /**
     * Restart marker 2
     */
    public static final int RST2 = 210;
    /**
     * Restart marker 3
     */
    public static final int RST3 = 211;
    /**
     * Restart marker 4
     */
    public static final int RST4 = 212;
    /**
     * Restart marker 5
     */
    public static final int RST5 = 213;
    /**
     * Restart marker 6
     */
    public static final int RST6 = 214;
    /**
     * Restart marker 7
     */
    public static final int RST7 = 215;
    /**
     * Start of image
     */
    public static final byte Soi = -40;
    /**
     * Start of scan
     */
    public static final byte SOS = -38;
    /**
     * Start of frame Huffman - Baseline DCT
     */
    public static final byte SOF0 = -64;
    /**
     * Start of frame Huffman - Extended sequential DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF1 = -63;
    /**
     * Start of frame Huffman - Progressive DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF2 = -62;
    /**
     * Start of frame Huffman - Spatial (sequential) lossless
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF3 = -61;
    /**
     * Start of frame Huffman - Differential sequential DCT
     */
    public static final byte SOF5 = -59;
    /**
     * Start of frame Huffman - Differential progressive DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF6 = -58;
    /**
     * Start of frame Huffman - Differential spatial lossless
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF7 = -57;
    /**
     * Reserved for JPEG extensions
     */
    public static final byte JPG = -56;
    /**
     * Start of frame Arithmetic - Extended sequential DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF9 = -55;
    /**
     * Start of frame Arithmetic - Progressive DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF10 = -54;
    /**
     * Start of frame Arithmetic - Spatial (sequential) lossless
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF11 = -53;
    /**
     * Start of frame Arithmetic - Differential sequential DCT
     */
    public static final byte SOF13 = -51;
    /**
     * Start of frame Arithmetic - Differential progressive DCT
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF14 = -50;
    /**
     * Start of frame Arithmetic - Differential spatial lossless
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte SOF15 = -49;
    /**
     * Define number of lines
     */
    public static final byte DNL = -36;
    /**
     * Define restart interval
     */
    public static final byte DRI = -35;
    /**
     * Arithmetic Coding Conditioning
     */
    public static final byte DAC = -52;
    /**
     * Comment
     */
    public static final byte COM = -2;
    /**
     * Define Huffman table(s)
     */
    public static final byte DHT = -60;
    /**
     * Define quantization table(s)
     */
    @SuppressWarnings("DuplicateStringLiteralInspection")
    public static final byte DQT = -37;
    /**
     * Application segment 0
     */
    public static final byte APP0 = -32;
    /**
     * application segment unknown
     */
    public static final byte UNKNOWN = -1;
    /**
     * Application segment 1
     */
    public static final byte APP1 = -31;
    /**
     * not a marker
     */
    public static final byte NOT_A_MARKER = 1;
    /**
     * Application segment 2
     */
    public static final byte APP2 = -30;
    /**
     * Application segment 3
     */
    public static final byte APP3 = -29;
    /**
     * Application segment 4
     */
    public static final byte APP4 = -28;
    /**
     * Application segment 5
     */
    public static final byte APP5 = -27;
    /**
     * Application segment 6
     */
    public static final byte APP6 = -26;
    /**
     * Application segment 7
     */
    public static final byte APP7 = -25;
    /**
     * Application segment 8
     */
    public static final byte APP8 = -24;
    /**
     * Application segment 9
     */
    public static final byte APP9 = -23;
    /**
     * Application segment 10
     */
    public static final byte APP10 = -22;
    /**
     * Application segment 11
     */
    public static final byte APP11 = -21;
    /**
     * Application segment 12
     */
    public static final byte APP12 = -20;
    /**
     * Application segment 13
     */
    public static final byte APP13 = -19;
    /**
     * Application segment 14
     */
    public static final byte APP14 = -18;
    /**
     * Application segment 15
     */
    public static final byte APP15 = -17;

    static {
        // Registers every marker name with its value so the name and value can be looked up
        // through DxfHeaderKey. Each value must match the byte field of the same name, read as a
        // signed byte. For example, SOF0 is -0x40, which is -64 and is the 0xC0 marker byte. The
        // RST entries are the exception: they are positive 0xD0 to 0xD7 and are int fields, so
        // they do not fit a signed byte.
        DxfHeaderKey.register(new DxfHeaderKey.EnumTypeBuilder(JpegMarker.class, Byte.class) {
            {
                // The registered names do not always match the field names. "Com", "App0" to
                // "App15", "Unknown" and "NotAMarker" differ from the fields COM, APP0 to APP15,
                // UNKNOWN and NOT_A_MARKER. A lookup by field name will not find those entries.
                addConstant("Eoi", -0x27L);
                addConstant("RST0", 0xD0L);
                addConstant("RST1", 0xD1L);
                addConstant("RST2", 0xD2L);
                addConstant("RST3", 0xD3L);
                addConstant("RST4", 0xD4L);
                addConstant("RST5", 0xD5L);
                addConstant("RST6", 0xD6L);
                addConstant("RST7", 0xD7L);
                addConstant("Soi", -0x28L);
                addConstant("SOS", -0x26L);
                addConstant("SOF0", -0x40L);
                addConstant("SOF1", -0x3FL);
                addConstant("SOF2", -0x3EL);
                addConstant("SOF3", -0x3DL);
                addConstant("SOF5", -0x3BL);
                addConstant("SOF6", -0x3AL);
                addConstant("SOF7", -0x39L);
                addConstant("JPG", -0x38L);
                addConstant("SOF9", -0x37L);
                addConstant("SOF10", -0x36L);
                addConstant("SOF11", -0x35L);
                addConstant("SOF13", -0x33L);
                addConstant("SOF14", -0x32L);
                addConstant("SOF15", -0x31L);
                addConstant("DNL", -0x24L);
                addConstant("DRI", -0x23L);
                addConstant("DAC", -0x34L);
                addConstant("Com", -0x2L);
                addConstant("DHT", -0x3CL);
                addConstant("DQT", -0x25L);
                addConstant("App0", -0x20L);
                addConstant("Unknown", -0x1L);
                addConstant("App1", -0x1FL);
                // NotAMarker is 1, which is positive and sits apart from every negative marker
                // byte. It can therefore be told apart from real markers.
                addConstant("NotAMarker", 0x1L);
                addConstant("App2", -0x1EL);
                addConstant("App3", -0x1DL);
                addConstant("App4", -0x1CL);
                addConstant("App5", -0x1BL);
                addConstant("App6", -0x1AL);
                addConstant("App7", -0x19L);
                addConstant("App8", -0x18L);
                addConstant("App9", -0x17L);
                addConstant("App10", -0x16L);
                addConstant("App11", -0x15L);
                addConstant("App12", -0x14L);
                addConstant("App13", -0x13L);
                addConstant("App14", -0x12L);
                addConstant("App15", -0x11L);
            }
        });
    }

    /**
     * Private constructor: the class only holds constants and is never instantiated.
     */
    private JpegMarker() {
    }
}
