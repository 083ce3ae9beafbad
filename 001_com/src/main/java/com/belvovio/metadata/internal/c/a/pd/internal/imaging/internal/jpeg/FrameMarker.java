/*
 * Defines the JPEG start-of-frame marker codes, along with the Huffman table marker, as byte
 * constants. Each one is registered under its marker name with EnumBase as an enum type backed by
 * Byte values. Registration runs once, from the static initializer, when the class is first
 * initialized.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg;

import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;

public final class FrameMarker extends EnumBase {
    /**
     * The byte cast keeps only the low byte, so each constant holds the second marker byte as a
     * signed value; 0xFFC0 becomes 0xC0, which is -64.
     */
    public static final byte BASELINE_FRAME = (byte) 0xFFC0;
    public static final byte EXTENDED_HUFFMAN_FRAME = (byte) 0xFFC1;
    public static final byte PROGRESSIVE_FRAME = (byte) 0xFFC2;
    public static final byte LOSSLESS_FRAME = (byte) 0xFFC3;
    /**
     * Its value matches the second byte that HuffmanTable writes after 0xFF for its table segment,
     * and it is registered under the name SOF4.
     */
    public static final byte HUFFMAN_TABLE = (byte) 0xFFC4;
    public static final byte DIFFERENTIAL_SEQUENTIAL_HUFFMAN_FRAME = (byte) 0xFFC5;
    public static final byte DIFFERENTIAL_PROGRESSIVE_HUFFMAN_FRAME = (byte) 0xFFC6;
    public static final byte DIFFERENTIAL_LOSSLESS_HUFFMAN_FRAME = (byte) 0xFFC7;
    public static final byte ARITHMETIC_EXTENDED_FRAME = (byte) 0xFFC9;
    public static final byte ARITHMETIC_PROGRESSIVE_FRAME = (byte) 0xFFCA;
    public static final byte ARITHMETIC_LOSSLESS_FRAME = (byte) 0xFFCB;
    public static final byte DIFFERENTIAL_ARITHMETIC_SEQUENTIAL_FRAME = (byte) 0xFFCD;
    public static final byte DIFFERENTIAL_ARITHMETIC_PROGRESSIVE_FRAME = (byte) 0xFFCE;
    public static final byte DIFFERENTIAL_ARITHMETIC_LOSSLESS_FRAME = (byte) 0xFFCF;
    /**
     * Only 0xF7 is kept here; it is registered as SOF55.
     */
    public static final byte JPEG_LS_FRAME = (byte) 0xFFF7;

    static {
        register(new FrameMarkerRegistration());
    }

    private FrameMarker() {
    }

    /**
     * Builder handed to register; it names each constant and fixes Byte as the value type.
     */
    private static final class FrameMarkerRegistration extends EnumTypeBuilder {
        FrameMarkerRegistration() {
            super(FrameMarker.class, Byte.class);
            addConstant("SOF0", BASELINE_FRAME);
            addConstant("SOF1", EXTENDED_HUFFMAN_FRAME);
            addConstant("SOF2", PROGRESSIVE_FRAME);
            addConstant("SOF3", LOSSLESS_FRAME);
            addConstant("SOF4", HUFFMAN_TABLE);
            addConstant("SOF5", DIFFERENTIAL_SEQUENTIAL_HUFFMAN_FRAME);
            addConstant("SOF6", DIFFERENTIAL_PROGRESSIVE_HUFFMAN_FRAME);
            addConstant("SOF7", DIFFERENTIAL_LOSSLESS_HUFFMAN_FRAME);
            addConstant("SOF9", ARITHMETIC_EXTENDED_FRAME);
            addConstant("SOF10", ARITHMETIC_PROGRESSIVE_FRAME);
            addConstant("SOF11", ARITHMETIC_LOSSLESS_FRAME);
            addConstant("SOF13", DIFFERENTIAL_ARITHMETIC_SEQUENTIAL_FRAME);
            addConstant("SOF14", DIFFERENTIAL_ARITHMETIC_PROGRESSIVE_FRAME);
            addConstant("SOF15", DIFFERENTIAL_ARITHMETIC_LOSSLESS_FRAME);
            addConstant("SOF55", JPEG_LS_FRAME);
        }
    }
}
