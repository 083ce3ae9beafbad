/*
 * Stateless static helpers for style strings; each result depends only on the argument passed.
 */
package com.belvovio.metadata.internal.bitmap2;

import com.belvovio.metadata.internal.lib.render.core.Color2;
import com.belvovio.metadata.internal.lib.render.core.engine.util.HexHelper;
import com.belvovio.metadata.internal.lib.render.core.port.system.text.regex.Regex;

/**
 * Formatting helpers: quotes names containing whitespace followed by digits,
 * formats Color2 as hex and maps line cap codes to cap names.
 */
class SvgStyleFormatter {
    private static final Regex numericPattern = new Regex("\\s\\d+");

    public static String quoteIfNumeric(String s) {
        if (numericPattern.matches(s)) {
            return '\'' + s + '\'';
        }
        return s;
    }

    /**
     * Each channel is masked with 0xFF, so a channel read as -1 becomes 255 before hex conversion;
     * channels appear in R, G, B order after the '#'.
     */
    public static String toHexColor(Color2 c) {
        return '#'
                + HexHelper.toHex(c.getR() & 0xFF)
                + HexHelper.toHex(c.getG() & 0xFF)
                + HexHelper.toHex(c.getB() & 0xFF);
    }

    public static String lineCapName(int lc) {
        // Only 2 gives Round; every other code, including unknown ones, gives Butt.
        switch (lc) {
            case 0: return "Butt";
            case 2: return "Round";
            case 3: return "Butt";
            default: return "Butt";
        }
    }

    public static String lineCapNameFull(int capExt) {
        // Square for 1 and 17, Round for 2 and 18; every other value, listed or not, falls to
        // Butt.
        switch (capExt) {
            case 0:   return "Butt";
            case 1:   return "Square";
            case 2:   return "Round";
            case 3:   return "Butt";
            case 16:  return "Butt";
            case 17:  return "Square";
            case 18:  return "Round";
            case 19:  return "Butt";
            case 20:  return "Butt";
            case 240: return "Butt";
            case 255: return "Butt";
            default:  return "Butt";
        }
    }
}
