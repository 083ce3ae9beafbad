/*
 * Maps numeric mode ids to BlendMode instances through a registry that the static initializer
 * fills once. forId returns the registered instance or throws InvalidEnumArgumentException. Every
 * caller asking for an id gets the same object, so any state a mode holds, such as ContrastBlend's
 * histogram, is shared.
 */
package com.belvovio.metadata.internal.imaging.internal.blend;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.KeyedRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.EnumNames;

public final class BlendModes {
    /**
     * Each key must match the id its class passes to BlendMode, as Color2 does with 1752524064,
     * for getMode to echo the id that forId was given.
     */
    private static final KeyedRegistry<BlendMode> modes;

    private BlendModes() {

    }

    /**
     * An unknown id raises InvalidEnumArgumentException naming the id; there is no default mode.
     */
    public static BlendMode forId(long id) {
        if (modes.containsKey(id))
            return modes.get(id);

        throw new InvalidEnumArgumentException("mode : " + EnumNames.toString(EnumNames.class, id));
    }

    static {
        // The registry is filled once at class initialization and nothing here changes it later,
        // so adding a mode means adding a put with its id.
        modes = new KeyedRegistry<BlendMode>();
        modes.put(1852797549, new Descriptor());
        modes.put(1684632435, new ContrastBlend());
        modes.put(1768188278, new ColorBurn());
        modes.put(1684633120, new PaethPredictor());
        modes.put(1684107883, new Darken());
        modes.put(1684629094, new Difference());
        modes.put(1936553316, new Exclusion());
        modes.put(1718842722, new Subtract());
        modes.put(1717856630, new ColorDodge());
        modes.put(1749838196, new HardLightAlt());
        modes.put(1749903736, new HardMix());
        modes.put(1818850405, new Lighten());
        modes.put(1818391150, new LinearDodge());
        modes.put(1684751212, new DarkerColor());
        modes.put(1818518631, new LinearBurn());
        modes.put(1818706796, new LighterColor());
        modes.put(1816947060, new LinearLight());
        modes.put(1836411936, new Multiply());
        modes.put(1870030194, new Overlay());
        modes.put(1884055924, new HardLight());
        modes.put(1935897198, new Screen());
        modes.put(1934387572, new SoftLight());
        modes.put(1984719220, new VividLight());
        modes.put(1752524064, new Color2());
        modes.put(1935766560, new Hue());
        modes.put(1668246642, new Luminance());
        modes.put(1819634976, new Luminosity());
    }
}
