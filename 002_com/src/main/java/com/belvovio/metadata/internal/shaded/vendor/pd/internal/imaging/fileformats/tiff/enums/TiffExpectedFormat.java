package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * Expected TIFF Image Format enum.
 */
public final class TiffExpectedFormat extends Enum {
    /**
     * The default
     */
    public final static int Default = 0;
    /**
     * The tiff lzwbw
     */
    public final static int TiffLzwBw = 1;
    /**
     * The tiff lzwrgb
     */
    public final static int TiffLzwRgb = 2;
    /**
     * The tiff lzwrgba
     */
    public final static int TiffLzwRgba = 3;
    /**
     * Tiff LZW CMYK image
     */
    public final static int TiffLzwCmyk = 4;
    /**
     * The tiff CCIT t3 fax compressed bitonal image
     */
    public final static int TiffCcittFax3 = 5;
    /**
     * The tiff CCIT t4 fax compressed bitonal image
     */
    public final static int TiffCcittFax4 = 6;
    /**
     * The tiff deflate bw
     */
    public final static int TiffDeflateBw = 7;
    /**
     * The tiff deflate rgb
     */
    public final static int TiffDeflateRgb = 8;
    /**
     * The tiff deflate rgba
     */
    public final static int TiffDeflateRgba = 9;
    /**
     * The tiff ccit rle
     */
    public final static int TiffCcitRle = 10;
    /**
     * The tiff jpeg rgb
     */
    public final static int TiffJpegRgb = 11;
    /**
     * The tiff jpeg y cb cr
     */
    public final static int TiffJpegYCbCr = 12;
    /**
     * The tiff no compression BW
     */
    public final static int TiffNoCompressionBw = 13;
    /**
     * The tiff no compression RGB
     */
    public final static int TiffNoCompressionRgb = 14;
    /**
     * The tiff no compression RGBA
     */
    public final static int TiffNoCompressionRgba = 15;

    static {
        // These values are this library's own selectors, not TIFF tag codes, so their numbering is
        // independent of TiffCompressions. Default is zero, so an unset field means Default. Each
        // format pairs a compression with a colour layout. For example, TiffLzwRgba, value 3,
        // means LZW compression with RGB plus alpha. The names TiffCcitRle and TiffCcittFax3
        // differ in spelling and must be used as written. Values are consecutive from 0 to 15, so
        // adding an entry at 16 keeps the existing values unchanged.
        register(new SimpleEnum(TiffExpectedFormat.class, Integer.class) {
            {
                this.addConstant("Default", Default);
                this.addConstant("TiffLzwBw", TiffLzwBw);
                this.addConstant("TiffLzwRgb", TiffLzwRgb);
                this.addConstant("TiffLzwRgba", TiffLzwRgba);
                this.addConstant("TiffLzwCmyk", TiffLzwCmyk);
                this.addConstant("TiffCcittFax3", TiffCcittFax3);
                this.addConstant("TiffCcittFax4", TiffCcittFax4);
                this.addConstant("TiffDeflateBw", TiffDeflateBw);
                this.addConstant("TiffDeflateRgb", TiffDeflateRgb);
                this.addConstant("TiffDeflateRgba", TiffDeflateRgba);
                this.addConstant("TiffCcitRle", TiffCcitRle);
                this.addConstant("TiffJpegRgb", TiffJpegRgb);
                this.addConstant("TiffJpegYCbCr", TiffJpegYCbCr);
                this.addConstant("TiffNoCompressionBw", TiffNoCompressionBw);
                this.addConstant("TiffNoCompressionRgb", TiffNoCompressionRgb);
                this.addConstant("TiffNoCompressionRgba", TiffNoCompressionRgba);
            }
        });
    }

    /**
     * A private constructor prevents instances.
     */
    private TiffExpectedFormat() {
    }
}
