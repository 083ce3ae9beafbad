/*
 * Registers named integer pixel-format constants with the Enums registry in a static block, so
 * they exist once the class is initialized, and offers a bitwise flag test.
 */
package com.belvovio.metadata.internal.imaging.psd.internal.raster;

import com.belvovio.metadata.internal.imaging.core.psd.system.Enums;

/**
 * Specifies the format of the color data for each pixel in the image.
 */
public final class PixelFormat2 extends Enums {

    static {
        // Integer.class is given as the underlying type even though each constant is written as a
        // long literal.
        register(new Descriptor(PixelFormat2.class, Integer.class) {
            {
                addConstant("Alpha", 0x00040000L);
                addConstant("Canonical", 0x00200000L);
                // DontCare and Undefined both register the value zero, so the two names share one
                // value.
                addConstant("DontCare", 0x00000000L);
                addConstant("Extended", 0x00100000L);
                addConstant("Format16bppArgb1555", 0x00061007L);
                addConstant("Format16bppGrayScale", 0x00101004L);
                addConstant("Format16bppRgb555", 0x00021005L);
                addConstant("Format16bppRgb565", 0x00021006L);
                addConstant("Format1bppIndexed", 0x00030101L);
                addConstant("Format24bppRgb", 0x00021808L);
                addConstant("Format32bppArgb", 0x0026200AL);
                addConstant("Format32bppPArgb", 0x000E200BL);
                addConstant("Format32bppRgb", 0x00022009L);
                addConstant("Format48bppRgb", 0x0010300CL);
                addConstant("Format4bppIndexed", 0x00030402L);
                addConstant("Format64bppArgb", 0x0034400DL);
                addConstant("Format64bppPArgb", 0x001C400EL);
                addConstant("Format8bppIndexed", 0x00030803L);
                addConstant("Gdi", 0x00020000L);
                addConstant("Indexed", 0x00010000L);
                addConstant("Max", 0x0000000FL);
                addConstant("PAlpha", 0x00080000L);
                addConstant("Undefined", 0x00000000L);
            }
        });
    }

    /**
     * Tests whether any bit of flag is set in value, not whether all of them are. For example,
     * hasFlag(0x00030101, 0x00010000) is true, and a flag of zero always yields false.
     */
    public static boolean hasFlag(int value, int flag) {
        boolean result = (value & flag) != 0;
        return result;
    }
}
