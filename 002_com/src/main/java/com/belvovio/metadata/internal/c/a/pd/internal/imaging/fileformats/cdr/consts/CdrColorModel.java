package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.consts;

/**
 * Values that identify the colour models in CDR data. The numbers are not contiguous, and Rgb255
 * uses 0xFF.
 */
public final class CdrColorModel extends com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.Enum {
    /**
     * CMYK color model
     */
    public static final int Cmyk100X01 = 0x01;
    /**
     * CMYK color model
     */
    public static final int Cmyk100X02 = 0x02;
    /**
     * CMYK color model
     */
    public static final int Cmyk100X14 = 0x14;
    /**
     * CMYK color model
     */
    public static final int Cmyk100X15 = 0x15;

    /**
     * CMYK color model
     */
    public static final int Cmyk255X03 = 0x03;
    /**
     * CMYK color model
     */
    public static final int Cmyk255X11 = 0x11;
    /**
     * CMY color model
     */
    public static final int Cmy = 0x04;
    /**
     * RGB color model
     */
    public static final int Rgb100 = 0x05;
    /**
     * HSB color model
     */
    public static final int Hsb = 0x06;
    /**
     * HLS color model
     */
    public static final int Hls = 0x07;
    /**
     * BW color model
     */
    public static final int Bw = 0x08;
    /**
     * Grayscale color model
     */
    public static final int Grayscale = 0x09;
    /**
     * RGB color model
     */
    public static final int Rgb255 = 0xFF;
    /**
     * YIQ color model
     */
    public static final int Yiq255 = 0x0B;
    /**
     * L*a*b* color model
     */
    public static final int LabX0C = 0x0C;
    /**
     * L*a*b* color model
     */
    public static final int LabX12 = 0x12;
    /**
     * Palette color model
     */
    public static final int paletteX19 = 0x19;
    /**
     * Palette color model
     */
    public static final int paletteX1E = 0x1E;

    static {
        // Registers the name-to-value pairs used by the Enum base class. Each entry must match its
        // constant above, and a constant that is added without an entry here has no registered
        // name.
        register(new SimpleEnum(CdrColorModel.class, Integer.class) {
            {
                this.lI("Cmyk100X01", 0x00000001L);
                this.lI("Cmyk100X02", 0x00000002L);
                this.lI("Cmyk100X14", 0x00000014L);
                this.lI("Cmyk100X15", 0x00000015L);
                this.lI("Cmyk255X03", 0x00000003L);
                this.lI("Cmyk255X11", 0x00000011L);
                this.lI("Cmy", 0x00000004L);
                this.lI("Rgb100", 0x00000005L);
                this.lI("Hsb", 0x00000006L);
                this.lI("Hls", 0x00000007L);
                this.lI("Bw", 0x00000008L);
                this.lI("Grayscale", 0x00000009L);
                this.lI("Yiq255", 0x0000000BL);
                this.lI("LabX12", 0x00000012L);
                this.lI("LabX0C", 0x0000000CL);
                this.lI("Rgb255", 0x000000FFL);
                this.lI("paletteX19", 0x00000019L);
                this.lI("paletteX1E", 0x0000001EL);

            }
        });
    }

    /**
     * Private, so the class is never instantiated and only its static constants and registration
     * are used.
     */
    private CdrColorModel() {
    }
}
