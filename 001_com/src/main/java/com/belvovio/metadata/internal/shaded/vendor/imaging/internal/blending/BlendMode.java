/*
 * Defines blend mode names as a NamedEnum whose members are registered, each with a long code,
 * when the class is initialized.
 */
package com.belvovio.metadata.internal.shaded.vendor.imaging.internal.blending;

import com.belvovio.metadata.internal.shaded.vendor.imaging.system.NamedEnum;

public final class BlendMode extends NamedEnum {
    static {
        // Registration happens in the static block, so the table is in place once BlendMode is
        // initialized.
        NamedEnum.register(new BlendModeRegistry());
    }

    private static final class BlendModeRegistry extends NamedEnum.EnumInfo {
        BlendModeRegistry() {
            // Ties the entries to BlendMode with Long as their value type.
            super(BlendMode.class, Long.class);

            // Each name maps to one code, and all the codes listed are distinct.
            add("Normal", 1852797549L);
            add("Darken", 1684107883L);
            add("Lighten", 1818850405L);
            add("Hue", 1752524064L);
            add("Saturation", 1935766560L);
            add("Color", 1668246642L);
            add("Luminosity", 1819634976L);
            add("Multiply", 1836411936L);
            add("Screen", 1935897198L);
            add("Dissolve", 1684632435L);
            add("Overlay", 1870030194L);
            add("HardLight", 1749838196L);
            add("SoftLight", 1934387572L);
            add("Difference", 1684629094L);
            add("Exclusion", 1936553316L);
            add("ColorDodge", 1684633120L);
            add("ColorBurn", 1768188278L);
            add("LinearBurn", 1818391150L);
            add("LinearDodge", 1818518631L);
            add("VividLight", 1984719220L);
            add("LinearLight", 1816947060L);
            add("PinLight", 1884055924L);
            add("HardMix", 1749903736L);
            add("PassThrough", 1885434739L);
            add("DarkerColor", 1684751212L);
            add("LighterColor", 1818706796L);
            add("Subtract", 1718842722L);
            add("Divide", 1717856630L);
            // Absent is the only entry with code 0.
            add("Absent", 0L);
        }
    }

    /**
     * Private, so no code outside this class can create instances.
     */
    private BlendMode() {
    }
}
