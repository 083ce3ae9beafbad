/*
 * Defines a fixed set of integer palette identifiers and registers each one, by name and value,
 * with the EnumBase machinery. The int fields give callers compile-time constants, and the nested
 * registrar repeats every name and value so the same set can be looked up through the base class.
 * The two lists are kept in step by hand, so a constant added to one must also be added to the
 * other.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.palette;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * Palette identifier constants.
 */
public final class PaletteIds extends EnumBase {
    /**
     * Values run from 3 to 37 but are not contiguous: 4 to 7, 13 to 16, 19 and 25 have no
     * constant, so code must not treat the range as dense.
     */
    public static final int Palette1903 = 3;
    public static final int Palette1908 = 8;
    public static final int Palette1909 = 9;
    public static final int Palette190A = 10;
    public static final int Palette190B = 11;
    public static final int Palette190C = 12;
    public static final int Palette1911 = 17;
    public static final int Palette1912 = 18;
    public static final int Palette1914 = 20;
    public static final int Palette1915 = 21;
    public static final int Palette1916 = 22;
    public static final int Palette1917 = 23;
    public static final int Palette1918 = 24;
    public static final int Palette191A = 26;
    public static final int Palette191B = 27;
    public static final int Palette191C = 28;
    public static final int Palette191D = 29;
    public static final int Palette191E = 30;
    public static final int Palette191F = 31;
    public static final int Palette1920 = 32;
    public static final int Palette1921 = 33;
    public static final int Palette1922 = 34;
    public static final int Palette1923 = 35;
    public static final int Palette1924 = 36;
    public static final int Palette1925 = 37;

    private PaletteIds() {
    }

    /**
     * Created only by the static block below; its constructor supplies the name-to-value table
     * that register receives.
     */
    @SuppressWarnings({"UnusedDeclaration"})
    private final static class PaletteRegistrar extends EnumTypeBuilder {
        PaletteRegistrar() {
            // Binds the constants to PaletteIds with Integer as the declared value type; every
            // long value added below fits in an int.
            super(PaletteIds.class, Integer.class);
            this.addConstant("Palette1903", 3L);
            this.addConstant("Palette1908", 8L);
            this.addConstant("Palette1909", 9L);
            this.addConstant("Palette190A", 10L);
            this.addConstant("Palette190B", 11L);
            this.addConstant("Palette190C", 12L);
            this.addConstant("Palette1911", 17L);
            this.addConstant("Palette1912", 18L);
            this.addConstant("Palette1914", 20L);
            this.addConstant("Palette1915", 21L);
            this.addConstant("Palette1916", 22L);
            this.addConstant("Palette1917", 23L);
            this.addConstant("Palette1918", 24L);
            this.addConstant("Palette191A", 26L);
            this.addConstant("Palette191B", 27L);
            this.addConstant("Palette191C", 28L);
            this.addConstant("Palette191D", 29L);
            this.addConstant("Palette191E", 30L);
            this.addConstant("Palette191F", 31L);
            this.addConstant("Palette1920", 32L);
            this.addConstant("Palette1921", 33L);
            this.addConstant("Palette1922", 34L);
            this.addConstant("Palette1923", 35L);
            this.addConstant("Palette1924", 36L);
            this.addConstant("Palette1925", 37L);
        }
    }

    static {
        // Runs once, when the class is initialized. Reading one of the int fields does not trigger
        // it, because compile-time constants are inlined at the use site.
        register(new PaletteRegistrar());
    }

}
