/*
 * Declares compression scheme codes as int constants and registers each name with its value in a
 * static block, in declaration order; the private constructor keeps the class from being
 * instantiated. Each field is a static final int set from a literal, so it is a compile-time
 * constant: callers get the number copied in when they compile, and reading one does not by itself
 * run the static block.
 */
package com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.fileformats.tiff.enums;

import com.belvovio.metadata.internal.shaded.vendor.pd.internal.imaging.system.Enum;

/**
 * TIFF compression types enum.
 */
public final class TiffCompressions extends Enum {
    /**
     * The none
     */
    public final static int None = 1;

    /**
     * The ccittrle
     */
    public final static int CcittRle = 2;

    /**
     * The ccittfax3
     */
    public final static int CcittFax3 = 3;

    /**
     * The ccittfax4
     */
    public final static int CcittFax4 = 4;

    /**
     * The LZW compression
     */
    public final static int Lzw = 5;

    /**
     * The ojpeg
     */
    public final static int Ojpeg = 6;

    /**
     * The jpeg
     */
    public final static int Jpeg = 7;

    /**
     * The next
     */
    public final static int Next = 32766;

    /**
     * The ccittrlew
     */
    public final static int CcittRleW = 32771;

    /**
     * The packbits
     */
    public final static int Packbits = 32773;

    /**
     * The thunderscan
     */
    public final static int Thunderscan = 32809;

    /**
     * The it8ctpad
     */
    public final static int It8Ctpad = 32895;

    /**
     * The it8lw
     */
    public final static int It8Lw = 32896;

    /**
     * The it8mp
     */
    public final static int It8Mp = 32897;

    /**
     * The it8bl
     */
    public final static int It8Bl = 32898;

    /**
     * The pixarfilm
     */
    public final static int PixarFilm = 32908;

    /**
     * The pixarlog
     */
    public final static int PixarLog = 32909;

    /**
     * The deflate
     */
    public final static int Deflate = 32946;

    /**
     * The adobedeflate
     */
    public final static int AdobeDeflate = 8;

    /**
     * The dcs
     */
    public final static int Dcs = 32947;

    /**
     * The jbig
     */
    public final static int Jbig = 34661;

    /**
     * The sgilog
     */
    public final static int Sgilog = 34676;

    /**
     * The sgilog24
     */
    public final static int Sgilog24 = 34677;

    /**
     * The jp2000
     */
    public final static int Jp2000 = 34712;

    static {
        register(new SimpleEnum(TiffCompressions.class, Integer.class) {
            {
                // Codes 1 to 8 are contiguous once AdobeDeflate is counted; a value such as 0 or 9
                // has no registered name.
                this.addConstant("None", None);
                this.addConstant("CcittRle", CcittRle);
                this.addConstant("CcittFax3", CcittFax3);
                this.addConstant("CcittFax4", CcittFax4);
                this.addConstant("Lzw", Lzw);
                this.addConstant("Ojpeg", Ojpeg);
                this.addConstant("Jpeg", Jpeg);
                this.addConstant("Next", Next);
                // From CcittRleW on, every code except AdobeDeflate exceeds 32767, the largest
                // Java short, though all fit in 16 unsigned bits; cast to short, Packbits 32773
                // becomes 32773 - 65536 = -32763, so reading them back needs an int or a 0xFFFF
                // mask.
                this.addConstant("CcittRleW", CcittRleW);
                this.addConstant("Packbits", Packbits);
                this.addConstant("Thunderscan", Thunderscan);
                this.addConstant("It8Ctpad", It8Ctpad);
                this.addConstant("It8Lw", It8Lw);
                this.addConstant("It8Mp", It8Mp);
                this.addConstant("It8Bl", It8Bl);
                this.addConstant("PixarFilm", PixarFilm);
                this.addConstant("PixarLog", PixarLog);
                this.addConstant("Deflate", Deflate);
                // AdobeDeflate is 8 though it is declared and registered after Deflate at 32946,
                // so the registered order is not sorted by value.
                this.addConstant("AdobeDeflate", AdobeDeflate);
                this.addConstant("Dcs", Dcs);
                this.addConstant("Jbig", Jbig);
                this.addConstant("Sgilog", Sgilog);
                this.addConstant("Sgilog24", Sgilog24);
                this.addConstant("Jp2000", Jp2000);
            }
        });
    }

    /**
     * Private so the class serves only as a holder of constants.
     */
    private TiffCompressions() {
    }
}
