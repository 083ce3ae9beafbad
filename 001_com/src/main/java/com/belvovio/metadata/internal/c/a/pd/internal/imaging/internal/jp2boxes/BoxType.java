package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * JPEG 2000 boxes types
 */

public final class BoxType extends EnumBase {
    private BoxType() {
    }

    private static final class BoxTypeRegistry extends EnumTypeBuilder {
        BoxTypeRegistry() {
            super(BoxType.class, Integer.class);
            // These registered names mirror the int constants below; a value changed in one place
            // must be changed in the other.
            addConstant("Jp", 0x6A502020L); // Jpeg2000 signature box
            addConstant("FTyp", 0x66747970L); // File type box
            addConstant("Jp2H", 0x6A703268L); // Jpeg2000 header box, the super box
            addConstant("Jp2C", 0x6A703263L); // Jpeg2000 Codestream box
            addConstant("Jp2I", 0x6A703269L); // Intellectual property box
            addConstant("Xml", 0x786D6C20L); // XML box
            addConstant("Uuid", 0x75756964L); // UUID box
            addConstant("Uinf", 0x75696E66L); // UUID Info box

            addConstant("Ihdr", 0x69686472L); // Image header box
            addConstant("Bpcc", 0x62706363L); // Bits per component box
            addConstant("Colr", 0x636F6C72L); // Colour specific box
            addConstant("Pclr", 0x70636C72L); // Palette specific box
            addConstant("Cmap", 0x636D6170L); // Component mapping box
            addConstant("Cdef", 0x63646566L); // Channel definition box
            addConstant("Res", 0x72657320L);  // Resolution box

            // Zero is not a real box type; it only stands for an unrecognised box.
            addConstant("Unknown", 0x00L);
        }
    }

    /**
     * Signature box
     */
    public static final int SIGNATURE = 0x6A502020; // Jpeg2000 signature box

    /**
     * File type box
     */
    public static final int FILE_TYPE = 0x66747970; // File type box

    /**
     * Header box
     */
    public static final int HEADER = 0x6A703268; // Jpeg2000 header box, the super box

    /**
     * Codestream box
     */
    public static final int CODESTREAM = 0x6A703263; // Jpeg2000 Codestream box

    /**
     * Info box
     */
    public static final int INFO = 0x6A703269; // Intellectual property box

    /**
     * XML box
     */
    public static final int XML = 0x786D6C20; // XML box

    /**
     * UUID box
     */
    public static final int UUID = 0x75756964; // UUID box

    /**
     * UUID info box
     */
    public static final int UUID_INFO = 0x75696E66; // UUID Info box

    /**
     * Image header box
     */
    public static final int IMAGE_HEADER = 0x69686472; // Image header box
    /**
     * Bits per component box
     */
    public static final int BITS_PER_COMPONENT = 0x62706363; // Bits per component box

    /**
     * Color specification box
     */
    public static final int COLOUR = 0x636F6C72; // Colour specific box

    /**
     * Palette box
     */
    public static final int PALETTE = 0x70636C72; // Palette specific box
    /**
     * Component mapping box
     */
    public static final int COMPONENT_MAPPING = 0x636D6170; // Component mapping box
    /**
     * Channel definition box
     */
    public static final int CHANNEL_DEFINITION = 0x63646566; // Channel definition box
    /**
     * Resolution box
     */
    public static final int RESOLUTION = 0x72657320;  // Resolution box
    /**
     * Unknown box type
     */
    public static final int UNKNOWN = 0x00;

    static {
        EnumBase.register(new BoxTypeRegistry());
    }
}
