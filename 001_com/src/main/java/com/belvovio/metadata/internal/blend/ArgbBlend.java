/*
 * Combines packed 32-bit ARGB colors held in longs using bitwise-style operators, and picks one of
 * 256 three-input formulas by number. Union and Intersect act as OR and AND, invert acts as NOT,
 * and SubtractInverse and Exclusion are built only from those. apply either builds its result from
 * these operators or returns an input or a constant directly. Fully opaque colors take plain bit
 * paths, while partly transparent ones are first rescaled by their alpha through
 * ByteConverter.toByte. All methods are static and keep no state, so they may be called in any
 * order.
 */
package com.belvovio.metadata.internal.blend;

import com.belvovio.metadata.internal.core.base.shared.internal.conversion.ByteConverter;

/**
 * The Argb blend
 */
public class ArgbBlend {

    /**
     * Bitwise OR of two colors, with each alpha read from bits 24 to 31 of its long. The OR is
     * computed first but returned only after the transparent cases below have had the chance to
     * return 0 instead. Both arguments are handled identically, so Union(a, b) equals Union(b, a),
     * which lets apply pass operands in either order.
     */
    public static long Union(long color1, long color2) {
        long result = color1 | color2;
        int alpha1 = (int) ((color1 >> 24) & 0xFF);
        int alpha2 = (int) ((color2 >> 24) & 0xFF);

        // Two fully transparent colors give 0 whatever RGB bits they carry. For example,
        // Union(0x00112233, 0x00445566) is 0, not the 0x00557777 the OR would give.
        if (alpha1 == 0 && alpha2 == 0) return 0L;

        // Transparent black (all low 32 bits zero) joined with exactly opaque black gives 0
        // instead of 0xFF000000. The comparison is on the whole long, so a color2 with bits set
        // above bit 31 does not match this case.
        if ((color1 & 0xFFFFFFFFL) == 0L && color2 == 0xFF000000L) return 0L;
        // Mirror of the check above, so the argument order does not change the result.
        if ((color2 & 0xFFFFFFFFL) == 0L && color1 == 0xFF000000L) return 0L;

        // The mask drops any bits above bit 31 that the OR carried over, so the value returned
        // here fits in 32 bits.
        return result & 0xFFFFFFFFL;
    }

    /**
     * AND of two colors. Opaque pairs are ANDed directly. Otherwise both colors are rebuilt as
     * opaque colors from their alpha-divided channels, and those are ANDed, so that path always
     * returns alpha 0xFF. Every check and both rebuilds treat the two arguments alike, so swapping
     * them gives the same result.
     */
    public static long Intersect(long color1, long color2) {
        // Computed first for the opaque shortcut below; the mask keeps it within 32 bits.
        long result = color1 & color2 & 0xFFFFFFFFL;

        // The alpha bytes serve both as the case selectors below and as the divisors in the
        // scaling path.
        int alpha1 = (int) ((color1 >> 24) & 0xFF);
        int alpha2 = (int) ((color2 >> 24) & 0xFF);

        // Two fully transparent colors give 0, the same rule as in Union.
        if (alpha1 == 0 && alpha2 == 0) return 0L;

        // Both opaque: a plain bitwise AND with alpha staying 0xFF. For example, 0xFFFF8000 and
        // 0xFF80FF00 give 0xFF808000.
        if (alpha1 == 0xFF && alpha2 == 0xFF) return result;

        // Reaching this line means the alphas are neither both 0 nor both 0xFF. Transparent black
        // against exactly opaque white (0xFFFFFFFF, compared on the whole long) yields 0 here.
        if ((color1 & 0xFFFFFFFFL) == 0L && color2 == 0xFFFFFFFFL) return 0L;
        // Mirror of the previous check.
        if ((color2 & 0xFFFFFFFFL) == 0L && color1 == 0xFFFFFFFFL) return 0L;

        // each channel is divided by the alpha of its own color
        int sourceRed = ByteConverter.toByte((int) ((color1 >> 16) & 0xFF) * 1.0F / alpha1, 13) & 0xFF;

        // Green, and blue below, are scaled the same way as red. The cast binds to the masked
        // channel, and * 1.0F widens it to float, so the division by alpha1 is floating point. For
        // example, a channel of 0xFF with alpha 0x80 gives 255 / 128 = 1.9921875 before it reaches
        // ByteConverter.toByte.
        int sourceGreen = ByteConverter.toByte((int) ((color1 >> 8) & 0xFF) * 1.0F / alpha1, 13) & 0xFF;

        int sourceBlue = ByteConverter.toByte((int) ((color1 >> 0) & 0xFF) * 1.0F / alpha1, 13) & 0xFF;

        // Repacks the scaled channels with alpha forced to 0xFF. Each channel was masked to 0..255
        // first, so the int shifts cannot spill into the alpha byte.
        long source = (0xFF000000L | (sourceRed << 16) | (sourceGreen << 8) | sourceBlue) & 0xFFFFFFFFL;

        // The second color is scaled by its own alpha2, not by alpha1, in the same three steps.
        int destRed = ByteConverter.toByte((int) ((color2 >> 16) & 0xFF) * 1.0F / alpha2, 13) & 0xFF;

        int destGreen = ByteConverter.toByte((int) ((color2 >> 8) & 0xFF) * 1.0F / alpha2, 13) & 0xFF;

        int destBlue = ByteConverter.toByte((int) ((color2 >> 0) & 0xFF) * 1.0F / alpha2, 13) & 0xFF;

        // dest is built exactly like source, which keeps the final AND symmetric in the two
        // inputs.
        long dest = (0xFF000000L | (destRed << 16) | (destGreen << 8) | destBlue) & 0xFFFFFFFFL;

        // Both operands carry alpha 0xFF, so the result is opaque and only the rescaled RGB bits
        // are ANDed.
        return source & dest & 0xFFFFFFFFL;
    }

    /**
     * NOT of Intersect, acting as a NAND on colors. For two opaque colors whose AND is not
     * 0xFFF2F4F3, the result is alpha 0xFF with RGB equal to ~(a & b).
     */
    public static long SubtractInverse(long color1, long color2) {
        return invert(Intersect(color1, color2));
    }

    /**
     * Exclusive-or built only from SubtractInverse. With n = SubtractInverse(color1, color2), the
     * result is SubtractInverse(SubtractInverse(color1, n), SubtractInverse(color2, n)), the NAND
     * form of XOR. For opaque inputs that do not hit the 0xFFF2F4F3 case in invert, this gives RGB
     * = a ^ b with alpha 0xFF. For example, 0xFFFF0000 and 0xFF00FF00 give 0xFFFFFF00. Because its
     * parts are symmetric, Exclusion(a, b) equals Exclusion(b, a).
     */
    public static long Exclusion(long color1, long color2) {
        // The inner SubtractInverse(color1, color2) is evaluated twice. Each evaluation depends
        // only on its arguments, so both produce the same n.
        return SubtractInverse(SubtractInverse(color1, SubtractInverse(color1, color2)), SubtractInverse(color2, SubtractInverse(color1, color2)));
    }

    /**
     * NOT for a color. Opaque colors have their RGB bits flipped and stay opaque. Partly
     * transparent colors are first scaled by alpha / 255 and then flipped, and that path also
     * returns alpha 0xFF. Fully transparent input maps to the constant 0xFFF2F4F3, and that
     * constant maps back to 0.
     */
    public static long invert(long color) {
        // This test must come before the opaque branch. 0xFFF2F4F3 has alpha 0xFF, so without this
        // check it would be flipped to 0xFF0D0B0C instead of mapping to 0.
        if (color == 0xFFF2F4F3L) return 0L;

        int sourceAlpha = (int) ((color >> 24) & 0xFF);
        // Any fully transparent color, whatever its RGB bits, maps to 0xFFF2F4F3. Together with
        // the check above, this makes invert(invert(0)) equal 0.
        if (sourceAlpha == 0) return 0xFFF2F4F3L;

        // Opaque path: flips all 32 low bits, which clears the alpha byte, then ORs alpha back to
        // 0xFF. For example, 0xFF123456 becomes 0xFFEDCBA9.
        if (sourceAlpha == 0xFF) return ((~(color & 0xFFFFFFFFL)) & 0xFFFFFFFFL) | 0xFF000000L;

        // The int product of channel and alpha is formed first (at most 255 * 254, so no int
        // overflow) and only then divided by 255.0F. For example, a channel of 0xFF with alpha
        // 0x80 gives 32640 / 255.0 = 128.0 before ByteConverter.toByte.
        int sourceRed = ByteConverter.toByte((int) ((color >> 16) & 0xFF) * sourceAlpha / 255.0F, 13) & 0xFF;

        int sourceGreen = ByteConverter.toByte((int) ((color >> 8) & 0xFF) * sourceAlpha / 255.0F, 13) & 0xFF;

        int sourceBlue = ByteConverter.toByte((int) ((color >> 0) & 0xFF) * sourceAlpha / 255.0F, 13) & 0xFF;

        // Packed with a zero alpha byte, so the complement below turns the alpha into 0xFF.
        int inverse = (sourceRed << 16) | (sourceGreen << 8) | sourceBlue;

        // ~ flips the int into a value whose top byte is 0xFF. Widening to long sign-extends it,
        // and the mask trims it back to 32 bits. For example, an inverse of 0x00800000 returns
        // 0xFF7FFFFF.
        return ~inverse & 0xFFFFFFFFL;
    }

    /**
     * Evaluates one of 256 three-input formulas over ldown, lbg and lup, chosen by ltype. The case
     * number is the truth table of its formula: evaluating the formula bitwise with lup = 0xF0,
     * ldown = 0xCC and lbg = 0xAA gives the number back. For example, case 136 is Intersect(ldown,
     * lbg), and 0xCC & 0xAA = 0x88. On real colors the results can differ from pure bit logic
     * wherever the alpha special cases in Union, Intersect and invert apply.
     */
    public static long apply(long ldown, long lbg, long lup, long ltype) {
        // Default for any selector that matches no case, so an unknown ltype returns lbg
        // unchanged, the same as case 170.
        long result = lbg;

        // The cast keeps only the low 32 bits of ltype, so 0x100000005L selects case 5. Negative
        // or larger values after the cast fall through to the default above.
        switch ((int) ltype) {
            // All truth-table bits are clear, so the result is the constant 0 rather than a
            // formula over the inputs.
            case 0:
                result = 0L;
                break;
            // 0x01 is set only for the row where all three inputs are zero: ~(0xAA | 0xF0 | 0xCC)
            // & 0xFF = 0x01.
            case 1:
                result = invert(Union(lbg, Union(lup, ldown)));
                break;
            case 2:
                result = Intersect(lbg, invert(Union(lup, ldown)));
                break;
            case 3:
                result = invert(Union(lup, ldown));
                break;
            case 4:
                result = Intersect(ldown, invert(Union(lbg, lup)));
                break;
            case 5:
                result = invert(Union(lbg, lup));
                break;
            case 6:
                result = invert(Union(lup, invert(Exclusion(lbg, ldown))));
                break;
            case 7:
                result = invert(Union(lup, Intersect(lbg, ldown)));
                break;
            case 8:
                result = Intersect(ldown, Intersect(lbg, invert(lup)));
                break;
            case 9:
                result = invert(Union(lup, Exclusion(lbg, ldown)));
                break;
            case 10:
                result = Intersect(lbg, invert(lup));
                break;
            case 11:
                result = invert(Union(lup, Intersect(ldown, invert(lbg))));
                break;
            case 12:
                result = Intersect(ldown, invert(lup));
                break;
            case 13:
                result = invert(Union(Intersect(invert(ldown), lbg), lup));
                break;
            case 14:
                result = invert(Union(invert(Union(lbg, ldown)), lup));
                break;
            // 0x0F is ~0xF0, so only lup matters and the result is its NOT.
            case 15:
                result = invert(lup);
                break;
            case 16:
                result = Intersect(invert(Union(lbg, ldown)), lup);
                break;
            case 17:
                result = invert(Union(ldown, lbg));
                break;
            case 18:
                result = invert(Union(invert(Exclusion(lup, lbg)), ldown));
                break;
            case 19:
                result = invert(Union(Intersect(lup, lbg), ldown));
                break;
            case 20:
                result = invert(Union(invert(Exclusion(ldown, lup)), lbg));
                break;
            case 21:
                result = invert(Union(Intersect(ldown, lup), lbg));
                break;
            // Traced with the truth-table values: ldown AND lup = 0xC0, NOT gives 0x3F, AND lbg
            // gives 0x2A, XOR ldown gives 0xE6, and XOR lup gives 0x16, which is 22.
            case 22:
                result = Exclusion(Exclusion(Intersect(invert(Intersect(ldown, lup)), lbg), ldown), lup);
                break;
            case 23:
                result = invert(Exclusion(Intersect(Exclusion(ldown, lbg), Exclusion(lup, ldown)), ldown));
                break;
            case 24:
                result = Intersect(Exclusion(lbg, lup), Exclusion(lup, ldown));
                break;
            case 25:
                result = invert(Exclusion(Intersect(invert(Intersect(ldown, lup)), lbg), ldown));
                break;
            case 26:
                result = Exclusion(Union(Intersect(lup, ldown), lbg), lup);
                break;
            case 27:
                result = invert(Exclusion(Intersect(Exclusion(ldown, lup), lbg), ldown));
                break;
            case 28:
                result = Exclusion(Union(Intersect(lup, lbg), ldown), lup);
                break;
            case 29:
                result = invert(Exclusion(Intersect(Exclusion(lbg, lup), ldown), lbg));
                break;
            case 30:
                result = Exclusion(Union(ldown, lbg), lup);
                break;
            case 31:
                result = invert(Intersect(Union(ldown, lbg), lup));
                break;
            case 32:
                result = Intersect(Intersect(invert(ldown), lup), lbg);
                break;
            case 33:
                result = invert(Union(Exclusion(lup, lbg), ldown));
                break;
            case 34:
                result = Intersect(invert(ldown), lbg);
                break;
            case 35:
                result = invert(Union(Intersect(invert(lbg), lup), ldown));
                break;
            case 36:
                result = Intersect(Exclusion(ldown, lbg), Exclusion(lup, ldown));
                break;
            case 37:
                result = invert(Exclusion(Intersect(invert(Intersect(lup, ldown)), lbg), lup));
                break;
            case 38:
                result = Exclusion(Union(Intersect(ldown, lup), lbg), ldown);
                break;
            case 39:
                result = Exclusion(Union(invert(Exclusion(ldown, lup)), lbg), ldown);
                break;
            case 40:
                result = Intersect(Exclusion(ldown, lup), lbg);
                break;
            case 41:
                result = invert(Exclusion(Exclusion(Union(Intersect(ldown, lup), lbg), ldown), lup));
                break;
            case 42:
                result = Intersect(invert(Intersect(ldown, lup)), lbg);
                break;
            case 43:
                result = invert(Exclusion(Intersect(Exclusion(lbg, lup), Exclusion(lup, ldown)), ldown));
                break;
            case 44:
                result = Exclusion(Intersect(Union(ldown, lbg), lup), ldown);
                break;
            case 45:
                result = Exclusion(Union(invert(lbg), ldown), lup);
                break;
            case 46:
                result = Exclusion(Union(Exclusion(lup, lbg), ldown), lup);
                break;
            case 47:
                result = invert(Intersect(Union(invert(lbg), ldown), lup));
                break;
            case 48:
                result = Intersect(invert(ldown), lup);
                break;
            case 49:
                result = invert(Union(Intersect(invert(lup), lbg), ldown));
                break;
            case 50:
                result = Exclusion(Union(Union(ldown, lup), lbg), ldown);
                break;
            // 0x33 is ~0xCC, the NOT of ldown alone.
            case 51:
                result = invert(ldown);
                break;
            case 52:
                result = Exclusion(Union(Intersect(ldown, lbg), lup), ldown);
                break;
            case 53:
                result = Exclusion(Union(invert(Exclusion(ldown, lbg)), lup), ldown);
                break;
            case 54:
                result = Exclusion(Union(lup, lbg), ldown);
                break;
            case 55:
                result = invert(Intersect(Union(lup, lbg), ldown));
                break;
            case 56:
                result = Exclusion(Intersect(Union(lup, lbg), ldown), lup);
                break;
            case 57:
                result = Exclusion(Union(invert(lbg), lup), ldown);
                break;
            case 58:
                result = Exclusion(Union(Exclusion(ldown, lbg), lup), ldown);
                break;
            case 59:
                result = invert(Intersect(Union(invert(lbg), lup), ldown));
                break;
            // 0x3C = 0xCC ^ 0xF0, so lbg plays no part.
            case 60:
                result = Exclusion(ldown, lup);
                break;
            case 61:
                result = Exclusion(Union(invert(Union(ldown, lbg)), lup), ldown);
                break;
            case 62:
                result = Exclusion(Union(Intersect(invert(ldown), lbg), lup), ldown);
                break;
            case 63:
                result = invert(Intersect(ldown, lup));
                break;
            case 64:
                result = Intersect(Intersect(invert(lbg), ldown), lup);
                break;
            case 65:
                result = invert(Union(Exclusion(ldown, lup), lbg));
                break;
            case 66:
                result = Intersect(Exclusion(lbg, lup), Exclusion(lbg, ldown));
                break;
            case 67:
                result = invert(Exclusion(Intersect(invert(Intersect(ldown, lbg)), lup), ldown));
                break;
            case 68:
                result = Intersect(invert(lbg), ldown);
                break;
            case 69:
                result = invert(Union(Intersect(invert(ldown), lup), lbg));
                break;
            case 70:
                result = Exclusion(Union(Intersect(lbg, lup), ldown), lbg);
                break;
            case 71:
                result = invert(Exclusion(Intersect(Exclusion(lup, lbg), ldown), lup));
                break;
            case 72:
                result = Intersect(Exclusion(lup, lbg), ldown);
                break;
            case 73:
                result = invert(Exclusion(Exclusion(Union(Intersect(lbg, lup), ldown), lbg), lup));
                break;
            case 74:
                result = Exclusion(Intersect(Union(lbg, ldown), lup), lbg);
                break;
            case 75:
                result = Exclusion(Union(invert(ldown), lbg), lup);
                break;
            case 76:
                result = Intersect(invert(Intersect(lup, lbg)), ldown);
                break;
            case 77:
                result = invert(Exclusion(Union(Exclusion(ldown, lbg), Exclusion(lup, ldown)), ldown));
                break;
            case 78:
                result = Exclusion(Union(Exclusion(lup, ldown), lbg), lup);
                break;
            case 79:
                result = invert(Intersect(Union(invert(ldown), lbg), lup));
                break;
            case 80:
                result = Intersect(invert(lbg), lup);
                break;
            case 81:
                result = invert(Union(Intersect(invert(lup), ldown), lbg));
                break;
            case 82:
                result = Exclusion(Union(Intersect(lbg, ldown), lup), lbg);
                break;
            case 83:
                result = invert(Exclusion(Intersect(Exclusion(ldown, lbg), lup), ldown));
                break;
            case 84:
                result = invert(Union(invert(Union(ldown, lup)), lbg));
                break;
            // 0x55 is ~0xAA, the NOT of lbg alone.
            case 85:
                result = invert(lbg);
                break;
            case 86:
                result = Exclusion(Union(ldown, lup), lbg);
                break;
            case 87:
                result = invert(Intersect(Union(ldown, lup), lbg));
                break;
            case 88:
                result = Exclusion(Intersect(Union(lup, ldown), lbg), lup);
                break;
            case 89:
                result = Exclusion(Union(invert(ldown), lup), lbg);
                break;
            case 90:
                result = Exclusion(lup, lbg);
                break;
            case 91:
                result = Exclusion(Union(invert(Union(lbg, ldown)), lup), lbg);
                break;
            case 92:
                result = Exclusion(Union(Exclusion(lbg, ldown), lup), lbg);
                break;
            case 93:
                result = invert(Intersect(Union(invert(ldown), lup), lbg));
                break;
            case 94:
                result = Exclusion(Union(Intersect(invert(lbg), ldown), lup), lbg);
                break;
            case 95:
                result = invert(Intersect(lup, lbg));
                break;
            case 96:
                result = Intersect(Exclusion(ldown, lbg), lup);
                break;
            case 97:
                result = invert(Exclusion(Exclusion(Union(Intersect(ldown, lbg), lup), ldown), lbg));
                break;
            case 98:
                result = Exclusion(Intersect(Union(lbg, lup), ldown), lbg);
                break;
            case 99:
                result = Exclusion(Union(invert(lup), lbg), ldown);
                break;
            case 100:
                result = Exclusion(Intersect(Union(ldown, lup), lbg), ldown);
                break;
            case 101:
                result = Exclusion(Union(invert(lup), ldown), lbg);
                break;
            // 0x66 = 0xCC ^ 0xAA, so lup plays no part.
            case 102:
                result = Exclusion(ldown, lbg);
                break;
            case 103:
                result = Exclusion(Union(invert(Union(ldown, lup)), lbg), ldown);
                break;
            case 104:
                result = invert(Exclusion(Exclusion(Union(invert(Union(ldown, lbg)), lup), ldown), lbg));
                break;
            // 0x69 is ~0x96, the NOT of the three-way XOR in case 150.
            case 105:
                result = invert(Exclusion(Exclusion(ldown, lbg), lup));
                break;
            case 106:
                result = Exclusion(Intersect(ldown, lup), lbg);
                break;
            case 107:
                result = invert(Exclusion(Exclusion(Intersect(Union(ldown, lup), lbg), ldown), lup));
                break;
            case 108:
                result = Exclusion(Intersect(lup, lbg), ldown);
                break;
            case 109:
                result = invert(Exclusion(Exclusion(Intersect(Union(lbg, lup), ldown), lbg), lup));
                break;
            case 110:
                result = Exclusion(Intersect(Union(invert(ldown), lup), lbg), ldown);
                break;
            case 111:
                result = invert(Intersect(invert(Exclusion(ldown, lbg)), lup));
                break;
            case 112:
                result = Intersect(invert(Intersect(ldown, lbg)), lup);
                break;
            case 113:
                result = invert(Exclusion(Intersect(Exclusion(lbg, lup), Exclusion(lbg, ldown)), ldown));
                break;
            case 114:
                result = Exclusion(Union(Exclusion(ldown, lup), lbg), ldown);
                break;
            case 115:
                result = invert(Intersect(Union(invert(lup), lbg), ldown));
                break;
            case 116:
                result = Exclusion(Union(Exclusion(lbg, lup), ldown), lbg);
                break;
            case 117:
                result = invert(Intersect(Union(invert(lup), ldown), lbg));
                break;
            case 118:
                result = Exclusion(Union(Intersect(invert(ldown), lup), lbg), ldown);
                break;
            case 119:
                result = invert(Intersect(ldown, lbg));
                break;
            case 120:
                result = Exclusion(Intersect(ldown, lbg), lup);
                break;
            case 121:
                result = invert(Exclusion(Exclusion(Intersect(Union(ldown, lbg), lup), ldown), lbg));
                break;
            case 122:
                result = Exclusion(Intersect(Union(invert(lbg), ldown), lup), lbg);
                break;
            case 123:
                result = invert(Intersect(invert(Exclusion(lup, lbg)), ldown));
                break;
            case 124:
                result = Exclusion(Intersect(Union(invert(ldown), lbg), lup), ldown);
                break;
            case 125:
                result = invert(Intersect(invert(Exclusion(ldown, lup)), lbg));
                break;
            // 0x7E is set unless all three inputs agree, built as (ldown ^ lbg) | (lup ^ ldown) =
            // 0x66 | 0x3C.
            case 126:
                result = Union(Exclusion(ldown, lbg), Exclusion(lup, ldown));
                break;
            case 127:
                result = invert(Intersect(Intersect(ldown, lup), lbg));
                break;
            // 0x80 = 0xF0 & 0xCC & 0xAA, the AND of all three.
            case 128:
                result = Intersect(Intersect(ldown, lup), lbg);
                break;
            // 0x81 is the NOT of case 126, set only where all three inputs agree.
            case 129:
                result = invert(Union(Exclusion(ldown, lbg), Exclusion(lup, ldown)));
                break;
            case 130:
                result = Intersect(invert(Exclusion(ldown, lup)), lbg);
                break;
            case 131:
                result = invert(Exclusion(Intersect(Union(invert(ldown), lbg), lup), ldown));
                break;
            case 132:
                result = Intersect(invert(Exclusion(lup, lbg)), ldown);
                break;
            case 133:
                result = invert(Exclusion(Intersect(Union(invert(lup), ldown), lbg), lup));
                break;
            case 134:
                result = Exclusion(Exclusion(Intersect(Union(ldown, lbg), lup), ldown), lbg);
                break;
            case 135:
                result = invert(Exclusion(Intersect(ldown, lbg), lup));
                break;
            case 136:
                result = Intersect(ldown, lbg);
                break;
            case 137:
                result = invert(Exclusion(Union(Intersect(invert(ldown), lup), lbg), ldown));
                break;
            case 138:
                result = Intersect(Union(invert(lup), ldown), lbg);
                break;
            case 139:
                result = invert(Exclusion(Union(Exclusion(lbg, lup), ldown), lbg));
                break;
            case 140:
                result = Intersect(Union(invert(lup), lbg), ldown);
                break;
            case 141:
                result = invert(Exclusion(Union(Exclusion(ldown, lup), lbg), ldown));
                break;
            case 142:
                result = Exclusion(Intersect(Exclusion(lbg, lup), Exclusion(lbg, ldown)), ldown);
                break;
            case 143:
                result = invert(Intersect(invert(Intersect(ldown, lbg)), lup));
                break;
            case 144:
                result = Intersect(invert(Exclusion(ldown, lbg)), lup);
                break;
            case 145:
                result = invert(Exclusion(Intersect(Union(invert(ldown), lup), lbg), ldown));
                break;
            case 146:
                result = Exclusion(Exclusion(Intersect(Union(lup, lbg), ldown), lup), lbg);
                break;
            case 147:
                result = invert(Exclusion(Intersect(lbg, lup), ldown));
                break;
            case 148:
                result = Exclusion(Exclusion(Intersect(Union(ldown, lup), lbg), ldown), lup);
                break;
            case 149:
                result = invert(Exclusion(Intersect(ldown, lup), lbg));
                break;
            // 0x96 = 0xCC ^ 0xF0 ^ 0xAA, the XOR of all three, built from two nested Exclusion
            // calls.
            case 150:
                result = Exclusion(Exclusion(ldown, lup), lbg);
                break;
            case 151:
                result = Exclusion(Exclusion(Union(invert(Union(ldown, lup)), lbg), ldown), lup);
                break;
            case 152:
                result = invert(Exclusion(Union(invert(Union(ldown, lup)), lbg), ldown));
                break;
            case 153:
                result = invert(Exclusion(ldown, lbg));
                break;
            case 154:
                result = Exclusion(Intersect(invert(ldown), lup), lbg);
                break;
            case 155:
                result = invert(Exclusion(Intersect(Union(ldown, lup), lbg), ldown));
                break;
            case 156:
                result = Exclusion(Intersect(invert(lbg), lup), ldown);
                break;
            case 157:
                result = invert(Exclusion(Intersect(Union(lbg, lup), ldown), lbg));
                break;
            case 158:
                result = Exclusion(Exclusion(Union(Intersect(ldown, lbg), lup), ldown), lbg);
                break;
            case 159:
                result = invert(Intersect(Exclusion(ldown, lbg), lup));
                break;
            case 160:
                result = Intersect(lup, lbg);
                break;
            case 161:
                result = invert(Exclusion(Union(Intersect(invert(lup), ldown), lbg), lup));
                break;
            case 162:
                result = Intersect(Union(invert(ldown), lup), lbg);
                break;
            case 163:
                result = invert(Exclusion(Union(Exclusion(lbg, ldown), lup), lbg));
                break;
            case 164:
                result = invert(Exclusion(Union(invert(Union(lup, ldown)), lbg), lup));
                break;
            case 165:
                result = invert(Exclusion(lbg, lup));
                break;
            case 166:
                result = Exclusion(Intersect(invert(lup), ldown), lbg);
                break;
            case 167:
                result = invert(Exclusion(Intersect(Union(lup, ldown), lbg), lup));
                break;
            case 168:
                result = Intersect(Union(ldown, lup), lbg);
                break;
            case 169:
                result = invert(Exclusion(Union(ldown, lup), lbg));
                break;
            // 0xAA is lbg itself, returned as passed with no masking, so any bits above bit 31
            // survive.
            case 170:
                result = lbg;
                break;
            case 171:
                result = Union(invert(Union(ldown, lup)), lbg);
                break;
            // 0xAC picks bits from lbg where lup bits are set and from ldown elsewhere: (0x66 &
            // 0xF0) ^ 0xCC = 0x60 ^ 0xCC.
            case 172:
                result = Exclusion(Intersect(Exclusion(ldown, lbg), lup), ldown);
                break;
            case 173:
                result = invert(Exclusion(Union(Intersect(lbg, ldown), lup), lbg));
                break;
            case 174:
                result = Union(Intersect(invert(lup), ldown), lbg);
                break;
            case 175:
                result = Union(invert(lup), lbg);
                break;
            case 176:
                result = Intersect(Union(invert(ldown), lbg), lup);
                break;
            case 177:
                result = invert(Exclusion(Union(Exclusion(lup, ldown), lbg), lup));
                break;
            case 178:
                result = Exclusion(Union(Exclusion(ldown, lbg), Exclusion(lup, ldown)), ldown);
                break;
            case 179:
                result = invert(Intersect(invert(Intersect(lup, lbg)), ldown));
                break;
            case 180:
                result = Exclusion(Intersect(invert(lbg), ldown), lup);
                break;
            case 181:
                result = invert(Exclusion(Intersect(Union(lbg, ldown), lup), lbg));
                break;
            case 182:
                result = Exclusion(Exclusion(Union(Intersect(lup, lbg), ldown), lup), lbg);
                break;
            case 183:
                result = invert(Intersect(Exclusion(lup, lbg), ldown));
                break;
            case 184:
                result = Exclusion(Intersect(Exclusion(lup, lbg), ldown), lup);
                break;
            case 185:
                result = invert(Exclusion(Union(Intersect(lbg, lup), ldown), lbg));
                break;
            case 186:
                result = Union(Intersect(invert(ldown), lup), lbg);
                break;
            case 187:
                result = Union(invert(ldown), lbg);
                break;
            case 188:
                result = Exclusion(Intersect(invert(Intersect(ldown, lbg)), lup), ldown);
                break;
            case 189:
                result = invert(Intersect(Exclusion(lbg, lup), Exclusion(lbg, ldown)));
                break;
            case 190:
                result = Union(Exclusion(ldown, lup), lbg);
                break;
            case 191:
                result = Union(invert(Intersect(ldown, lup)), lbg);
                break;
            case 192:
                result = Intersect(ldown, lup);
                break;
            case 193:
                result = invert(Exclusion(Union(Intersect(invert(ldown), lbg), lup), ldown));
                break;
            case 194:
                result = invert(Exclusion(Union(invert(Union(ldown, lbg)), lup), ldown));
                break;
            case 195:
                result = invert(Exclusion(ldown, lup));
                break;
            case 196:
                result = Intersect(Union(invert(lbg), lup), ldown);
                break;
            case 197:
                result = invert(Exclusion(Union(Exclusion(ldown, lbg), lup), ldown));
                break;
            case 198:
                result = Exclusion(Intersect(invert(lup), lbg), ldown);
                break;
            case 199:
                result = invert(Exclusion(Intersect(Union(lup, lbg), ldown), lup));
                break;
            case 200:
                result = Intersect(Union(lup, lbg), ldown);
                break;
            case 201:
                result = invert(Exclusion(Union(lbg, lup), ldown));
                break;
            // 0xCA picks ldown where lup is set and lbg elsewhere: 0x60 ^ 0xAA = 0xCA.
            case 202:
                result = Exclusion(Intersect(Exclusion(ldown, lbg), lup), lbg);
                break;
            case 203:
                result = invert(Exclusion(Union(Intersect(ldown, lbg), lup), ldown));
                break;
            // 0xCC is ldown itself, returned unmasked like case 170.
            case 204:
                result = ldown;
                break;
            case 205:
                result = Union(invert(Union(lup, lbg)), ldown);
                break;
            case 206:
                result = Union(Intersect(invert(lup), lbg), ldown);
                break;
            case 207:
                result = Union(invert(lup), ldown);
                break;
            case 208:
                result = Intersect(Union(invert(lbg), ldown), lup);
                break;
            case 209:
                result = invert(Exclusion(Union(Exclusion(lup, lbg), ldown), lup));
                break;
            case 210:
                result = Exclusion(Intersect(invert(ldown), lbg), lup);
                break;
            case 211:
                result = invert(Exclusion(Intersect(Union(ldown, lbg), lup), ldown));
                break;
            case 212:
                result = Exclusion(Intersect(Exclusion(lbg, lup), Exclusion(lup, ldown)), ldown);
                break;
            case 213:
                result = invert(Intersect(invert(Intersect(ldown, lup)), lbg));
                break;
            case 214:
                result = Exclusion(Exclusion(Union(Intersect(ldown, lup), lbg), ldown), lup);
                break;
            case 215:
                result = invert(Intersect(Exclusion(ldown, lup), lbg));
                break;
            case 216:
                result = Exclusion(Intersect(Exclusion(lup, ldown), lbg), lup);
                break;
            case 217:
                result = invert(Exclusion(Union(Intersect(ldown, lup), lbg), ldown));
                break;
            case 218:
                result = Exclusion(Intersect(invert(Intersect(lbg, ldown)), lup), lbg);
                break;
            case 219:
                result = invert(Intersect(Exclusion(ldown, lbg), Exclusion(lup, ldown)));
                break;
            case 220:
                result = Union(Intersect(invert(lbg), lup), ldown);
                break;
            case 221:
                result = Union(invert(lbg), ldown);
                break;
            case 222:
                result = Union(Exclusion(lup, lbg), ldown);
                break;
            case 223:
                result = Union(invert(Intersect(lup, lbg)), ldown);
                break;
            case 224:
                result = Intersect(Union(ldown, lbg), lup);
                break;
            case 225:
                result = invert(Exclusion(Union(ldown, lbg), lup));
                break;
            case 226:
                result = Exclusion(Intersect(Exclusion(lbg, lup), ldown), lbg);
                break;
            case 227:
                result = invert(Exclusion(Union(Intersect(lup, lbg), ldown), lup));
                break;
            // 0xE4 picks lup where lbg is set and ldown elsewhere: (0x3C & 0xAA) ^ 0xCC = 0x28 ^
            // 0xCC.
            case 228:
                result = Exclusion(Intersect(Exclusion(ldown, lup), lbg), ldown);
                break;
            case 229:
                result = invert(Exclusion(Union(Intersect(lup, ldown), lbg), lup));
                break;
            case 230:
                result = Exclusion(Intersect(invert(Intersect(ldown, lup)), lbg), ldown);
                break;
            case 231:
                result = invert(Intersect(Exclusion(lbg, lup), Exclusion(lup, ldown)));
                break;
            // 0xE8 is set where at least two inputs are set: 0x66 & 0x3C = 0x24, and 0x24 ^ 0xCC =
            // 0xE8.
            case 232:
                result = Exclusion(Intersect(Exclusion(ldown, lbg), Exclusion(lup, ldown)), ldown);
                break;
            case 233:
                result = invert(Exclusion(Exclusion(Intersect(invert(Intersect(ldown, lbg)), lup), ldown), lbg));
                break;
            case 234:
                result = Union(Intersect(ldown, lup), lbg);
                break;
            case 235:
                result = Union(invert(Exclusion(ldown, lup)), lbg);
                break;
            case 236:
                result = Union(Intersect(lup, lbg), ldown);
                break;
            case 237:
                result = Union(invert(Exclusion(lup, lbg)), ldown);
                break;
            case 238:
                result = Union(ldown, lbg);
                break;
            case 239:
                result = Union(Union(invert(lup), lbg), ldown);
                break;
            // 0xF0 is lup itself, returned unmasked.
            case 240:
                result = lup;
                break;
            case 241:
                result = Union(invert(Union(ldown, lbg)), lup);
                break;
            case 242:
                result = Union(Intersect(invert(ldown), lbg), lup);
                break;
            case 243:
                result = Union(invert(ldown), lup);
                break;
            case 244:
                result = Union(Intersect(invert(lbg), ldown), lup);
                break;
            case 245:
                result = Union(invert(lbg), lup);
                break;
            case 246:
                result = Union(Exclusion(ldown, lbg), lup);
                break;
            case 247:
                result = Union(invert(Intersect(ldown, lbg)), lup);
                break;
            case 248:
                result = Union(Intersect(ldown, lbg), lup);
                break;
            case 249:
                result = Union(invert(Exclusion(ldown, lbg)), lup);
                break;
            case 250:
                result = Union(lup, lbg);
                break;
            case 251:
                result = Union(Union(invert(ldown), lup), lbg);
                break;
            case 252:
                result = Union(ldown, lup);
                break;
            case 253:
                result = Union(Union(invert(lbg), ldown), lup);
                break;
            case 254:
                result = Union(Union(ldown, lup), lbg);
                break;
            // All truth-table bits are set, so the result is the constant opaque white 0xFFFFFFFF,
            // independent of the inputs.
            case 255:
                result = 0xFFFFFFFFL;
                break;
        }

        // For cases 170, 204 and 240, and for an unmatched selector, this is one of the input
        // longs exactly as passed; every other case returns a value built by the operators above
        // or a constant.
        return result;
    }
}
