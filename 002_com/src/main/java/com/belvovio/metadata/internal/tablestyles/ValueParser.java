/*
 * Converts attribute text to typed values and back: lengths with in, pt, cm or mm units,
 * percentages, flags, hex colors, integer lists, angles and durations in the P…T… form. Lookup
 * helpers walk an Enumerable of VmlChild entries to return, collect, index or create the named
 * object whose name matches. Every method is static and keeps no shared state, so calls can come
 * in any order. Length parsers scale the number by a unit factor, and the format methods divide by
 * the same factor or one close to its inverse, so parse and format pairs round-trip approximately.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;

// Utility helpers.
class ValueParser {
    /**
     * Each argument goes through parseLength, so each may carry in, pt or cm units. A bare number
     * counts as cm, and null or empty text gives NaN. The four values reach the RectF constructor
     * in argument order.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.RectF parseRectangle(String left, String top, String right, String bottom) {
        com.belvovio.metadata.internal.c.a.s.internal.brush.RectF result = new com.belvovio.metadata.internal.c.a.s.internal.brush.RectF((float) parseLength(left), (float) parseLength(top), (float) parseLength(right), (float) parseLength(bottom));
        // Only X and Y are reset from NaN to 0; the other two keep NaN when their text was empty.
        // Example: parseRectangle(null, "1in", ...) gives X 0 and Y about 72.028.
        if (com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks.isNaN(result.getX())) {
            result.setX(0.0F);
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks.isNaN(result.getY())) {
            result.setY(0.0F);
        }
        return result;
    }

    /**
     * Returns the named object of the first entry whose name equals name, so later entries with
     * the same name are never reached. The cast to T is unchecked, so a mismatch with cls shows up
     * only where the caller uses the result. With no match it returns
     * TypeConverter.defaultAsObject(cls). An empty name and a null namedObjects both throw
     * ArgumentNullException.
     */
    public static <T extends com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase> T findByName(Class<T> cls, String name, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> namedObjects) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(name)) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("name");
        }
        if (namedObjects == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("namedObjects");
        }
        Iterator<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> iterator = namedObjects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild next = iterator.next();
                if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(next.getName(), name)) {
                    return (T) next.getNamedObject();
                }
            }
        } finally {
            // The finally block also runs on the early return at a match and on exceptions, so the
            // iterator is disposed whenever the Disposable check passes.
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
            }
        }
        return (T) com.belvovio.metadata.internal.convert.TypeConverter.defaultAsObject(cls);
    }

    /**
     * Calls creator.create(name) only when findByName yields null, and returns the created entry's
     * named object. This method itself adds nothing to namedObjects.
     */
    public static <T extends com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase> T findOrCreate(Class<T> cls, String name, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> namedObjects, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild.NamedObjectFactory creator) {
        com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase result = findByName(cls, name, namedObjects);
        if (result == null) {
            result = creator.create(name).getNamedObject();
        }
        return (T) result;
    }

    /**
     * All four outputs are zeroed first, so callers see 0s for null or empty text. Otherwise the
     * text is split on spaces and the first four parts go to left, top, right and bottom in that
     * order. Extra parts are ignored, and fewer than four throw ArrayIndexOutOfBoundsException.
     * Example: "10 20 30 40" sets left 10, top 20, right 30, bottom 40.
     */
    public static void parseIntQuad(String text, int[] left, int[] top, int[] right, int[] bottom) {
        bottom[0] = 0;
        right[0] = 0;
        top[0] = 0;
        left[0] = 0;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            return;
        }
        String[] segments = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.split(text, ' ');
        left[0] = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[0]);
        top[0] = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[1]);
        right[0] = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[2]);
        bottom[0] = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[3]);
    }

    /**
     * Same shape as parseIntQuad for two values, but it uses IntegerFormatter.tryParse and ignores
     * its result, so after a bad part the output holds whatever tryParse wrote. A single part
     * still throws ArrayIndexOutOfBoundsException on segments[1].
     */
    public static void parseIntPair(String text, int[] left, int[] top) {
        top[0] = 0;
        left[0] = 0;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            return;
        }
        String[] segments = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.split(text, ' ');
        com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.tryParse(segments[0], left);
        com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.tryParse(segments[1], top);
    }

    /**
     * Splits on spaces and commas alike and reads the parts two at a time, so "1,2 3,4" yields
     * [1,2] and [3,4]. An odd number of parts throws ArrayIndexOutOfBoundsException at the last i
     * + 1. Null or empty text gives an empty list.
     */
    public static com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<int[]> parseIntPairs(String text) {
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<int[]> result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<int[]>();
        if (!com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            String[] segments = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.splitAny(text, ' ', ',');
            for (int i = 0; i < segments.length; i += 2) {
                result.addItem(new int[]{com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[i + 0]), com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.parseInt32(segments[i + 1])});
            }
        }
        return result;
    }

    /**
     * Like findByName, but keeps every match in enumeration order and returns them as an Object
     * array. No matches give an empty array. The argument checks and iterator disposal are the
     * same.
     */
    public static <T extends com.belvovio.metadata.internal.c.a.s.internal.markup.ChartElementBase> Object[] collectByName(String name, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Enumerable<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> namedObjects) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(name)) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("name");
        }
        if (namedObjects == null) {
            throw new com.belvovio.metadata.internal.tablestyles.exceptions.ArgumentNullException("namedObjects");
        }
        com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList result = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList();
        Iterator<com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild> iterator = namedObjects.getEnumerator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild next = iterator.next();
                if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(next.getName(), name)) {
                    result.addItem(next.getNamedObject());
                }
            }
        } finally {
            if (com.belvovio.metadata.internal.convert.TypeConverter.isIterator(iterator, com.belvovio.metadata.internal.tablestyles.ms.System.Disposable.class)) {
                ((com.belvovio.metadata.internal.tablestyles.ms.System.Disposable) iterator).dispose();
            }
        }
        return result.toArray(new Object[0]);
    }

    /**
     * True when a percent sign appears anywhere, so "50%" and "%x" both count. Null or empty text
     * is false.
     */
    public static boolean isPercent(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            return false;
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOf(text, "%") > -1;
    }

    public static boolean hasValue(String text) {
        return !com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text);
    }

    /**
     * Uses !=, so only the exact instance returned by ChartSeries.getEmpty() counts as unset.
     */
    public static boolean isSet(ChartSeries value) {
        return value != ChartSeries.getEmpty();
    }

    /**
     * Text without a percent sign, or text that fails to parse, yields 100.
     */
    public static int parsePercent(String text) {
        return parsePercentOr(text, 100);
    }

    /**
     * Both checks must pass before parsing, so "75" without a percent sign returns defaultValue.
     * Every "%" is removed and the rest is parsed with the invariant culture: "75%" gives 75 and
     * "abc%" gives defaultValue.
     */
    public static int parsePercentOr(String text, int defaultValue) {
        if (hasValue(text) && isPercent(text)) {
            String trimmed = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "%", "");
            // tryParse reports its value through this one-element array, and the value is used
            // only when parsed is true.
            double[] out_parsedValue = {0.0};
            boolean parsed = com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.tryParse(trimmed, 511, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture(), out_parsedValue);
            double parsedValue = out_parsedValue[0];
            if (parsed) {
                return com.belvovio.metadata.internal.convert.TypeConverter.toInt32(parsedValue, 14);
            }
            return defaultValue;
        }
        return defaultValue;
    }

    /**
     * Returns -1 for null or empty text; other text gives 0 or 1 from parseFlag.
     */
    public static byte parseByte(String text) {
        return parseFlag(text, (byte) -1);
    }

    /**
     * Only the exact strings "false", "0" and "f" give 0. The comparison is case-sensitive, so
     * "False", "no" and any other non-empty text give 1.
     */
    public static byte parseFlag(String text, byte defaultValue) {
        if (!hasValue(text)) {
            return defaultValue;
        }
        if ("false".equals(text) || "0".equals(text) || "f".equals(text)) {
            return 0;
        }
        return 1;
    }

    /**
     * Null or empty text yields NaN, which parseRectangle checks for.
     */
    public static double parseLength(String text) {
        return parseLengthOr(text, Double.NaN);
    }

    /**
     * A unit is detected only after position 0, so the number must come first. "in" is tried
     * before "pt", and anything else, including a bare number, goes to parseCentimeters. Examples:
     * "1.5in" gives about 108.04, "12pt" gives 12, and "2" gives about 56.70.
     */
    public static double parseLengthOr(String text, double defaultValue) {
        if (hasValue(text)) {
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "in", (short) 4) > 0) {
                return parseInches(text);
            }
            if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "pt", (short) 4) > 0) {
                return parsePoints(text);
            }
            return parseCentimeters(text);
        }
        return defaultValue;
    }

    public static double parseSignedLength(String text) {
        return parseSignedLengthOr(text, Double.NaN);
    }

    /**
     * Percent text comes back positive from parsePercent while lengths are negated, so the sign
     * tells the two kinds apart. "50%" gives 50 and "2cm" gives about -56.70. formatLength
     * reverses this convention.
     */
    public static double parseSignedLengthOr(String text, double defaultValue) {
        if (!hasValue(text)) {
            return defaultValue;
        }
        if (isPercent(text)) {
            return parsePercent(text);
        }
        return parseLength(text) * -1.0d;
    }

    /**
     * Every "in" is removed, but only when it appears after position 0, and the number is then
     * scaled by 72.02813067150636. "2in" gives about 144.06, and formatInches divides by the same
     * factor.
     */
    public static double parseInches(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOf(text, "in") > 0) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "in", "");
        }
        return 72.02813067150636 * com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(text, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
    }

    /**
     * Same pattern with the factor 28.348214285714285, so "1cm" gives about 28.35.
     * formatCentimeters multiplies by 0.0352755905511811, which is close to the inverse of this
     * factor.
     */
    public static double parseCentimeters(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOf(text, "cm") > 0) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "cm", "");
        }
        return 28.348214285714285d * com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(text, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
    }

    /**
     * Strips "pt" and returns the parsed number unscaled, which is a factor of 1 next to the inch
     * and centimeter parsers.
     */
    public static double parsePoints(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOf(text, "pt") > 0) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "pt", "");
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(text, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
    }

    /**
     * Maps a percent of 0..100 to an alpha of 0..255 before fromArgb: 50 gives round(127.5) and
     * 100 gives 255. Values outside that range pass through TypeConverter.toByte, which decides
     * the result. The RGB part comes from a clone of color.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue withOpacityPercent(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color, int percent) {
        return com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(com.belvovio.metadata.internal.convert.TypeConverter.toByte(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round((percent / 100.0f) * 255.0f), 14) & 255, color.cloneValue());
    }

    /**
     * Falls back to the color from ColorFactory.fromKnownColor(255) when text is null or empty.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue parseOpaqueColor(String text) {
        return parseColorOr(text, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorFactory.fromKnownColor(255).cloneValue());
    }

    /**
     * A "#" anywhere is removed, and "transparent" in any letter case returns TRANSPARENT, but
     * only when no "#" is present. Six digits give one byte per channel and three digits are
     * doubled. Any other length leaves r, g and b at 0, so "#abcd" becomes fromRgb(0, 0, 0).
     * Example: "#1a2b3c" gives r 26, g 43, b 60.
     */
    public static com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue parseColorOr(String text, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue defaultValue) {
        int r = 0;
        int g = 0;
        int b = 0;
        if (!hasValue(text)) {
            return defaultValue;
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfChar(text, '#') != -1) {
            text = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "#", "");
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.toLower(text), "transparent")) {
            return com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.TRANSPARENT;
        }
        if (text.length() == 6) {
            r = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substring(text, 0, 2), 512);
            g = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substring(text, 2, 2), 512);
            b = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substring(text, 4, 2), 512);
        } else if (text.length() == 3) {
            // Short form: each hex digit is doubled, e.g. "f" becomes "ff".
            r = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.prependChar(text.charAt(0), com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.toText(text.charAt(0))), 512);
            g = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.prependChar(text.charAt(1), com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.toText(text.charAt(1))), 512);
            b = com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parseWithStyle(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.prependChar(text.charAt(2), com.belvovio.metadata.internal.tablestyles.ms.System.CharHelper.toText(text.charAt(2))), 512);
        }
        return com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromRgb(r, g, b);
    }

    /**
     * TRANSPARENT is written as the word, matching parseColorOr. Other colors write each channel
     * masked to 0..255 in base 16, padded to two digits and prefixed with "#", so r 16, g 0, b 153
     * gives "#100099". Alpha is not written.
     */
    public static String formatColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color) {
        if (com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.areEqual(color, com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.TRANSPARENT)) {
            return "transparent";
        }
        int r = color.getR() & 255;
        int g = color.getG() & 255;
        int b = color.getB() & 255;
        String rs = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.toBaseString(r, 16);
        String gs = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.toBaseString(g, 16);
        String bs = com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.toBaseString(b, 16);
        if (rs.length() == 1) {
            rs = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("0", rs);
        }
        if (gs.length() == 1) {
            gs = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("0", gs);
        }
        if (bs.length() == 1) {
            bs = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("0", bs);
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat("#", rs, gs, bs);
    }

    /**
     * Uses a factor of 72 when "in" appears after position 0, not the 72.028... used by
     * parseInches, and 1 otherwise. "pt", "in" and "%" are all stripped before parsing. Examples:
     * "2in" gives 144, "10pt" gives 10 and "50%" gives 50.
     */
    public static double parseScaledLength(String text) {
        double factor = 1.0d;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOf(text, "in") > 0) {
            factor = 72.0d;
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(text, "pt", ""), "in", ""), "%", ""), com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture()) * factor;
    }

    /**
     * Only a child whose name equals name is handled. A named object that castTo turns into null
     * throws InvalidOperationException2. The first instance seen for a key is kept and later ones
     * with the same key are skipped. keyGetter is called twice, so it must return the same key for
     * the same instance.
     */
    public static <T> void addKeyedIfMatches(Class<T> cls, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Dictionary3<String, T> index, String name, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child, KeySelector<T> keyGetter) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(child.getName(), name)) {
            T instance = com.belvovio.metadata.internal.convert.TypeConverter.castTo(child.getNamedObject(), cls);
            if (instance == null) {
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2();
            }
            if (!index.containsKey(keyGetter.getKey(instance))) {
                index.addItem(keyGetter.getKey(instance), instance);
            }
        }
    }

    /**
     * Uses the same name match and cast rule as addKeyedIfMatches, but appends every match to
     * result, duplicates included.
     */
    public static <T> void addIfMatches(Class<T> cls, com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2<T> result, String name, com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild child, KeySelector<T> keyGetter) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.areEqual(child.getName(), name)) {
            T instance = com.belvovio.metadata.internal.convert.TypeConverter.castTo(child.getNamedObject(), cls);
            if (instance == null) {
                throw new com.belvovio.metadata.internal.tablestyles.exceptions.InvalidOperationException2();
            }
            result.addItem(instance);
        }
    }

    /**
     * The factor comes from the first unit found after position 0, checked in the order cm, mm,
     * in, pt, with 1 when none is found. Every character other than digits, '.' and '-' is then
     * removed before parsing. Examples: "3mm" gives 3 × 2.8348214285714284 ≈ 8.50, and "1 in"
     * gives about 72.03. The mm factor is one tenth of the cm factor.
     */
    public static double parseLengthWithUnit(String text) {
        double factor = 1.0d;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "cm", (short) 4) > 0) {
            factor = 28.348214285714285d;
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "mm", (short) 4) > 0) {
            factor = 2.8348214285714284d;
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "in", (short) 4) > 0) {
            factor = 72.02813067150636d;
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "pt", (short) 4) > 0) {
            factor = 1.0d;
        }
        return factor * com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.parse(com.belvovio.metadata.internal.tablestyles.internal.regex.Regex.replace(text, "[^0-9.-]", ""), com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
    }

    /**
     * Multiplies by 0.0352755905511811, rounds to three decimals and appends "cm". About 56.70
     * from parseCentimeters("2cm") becomes 2 again.
     */
    public static String formatCentimeters(double value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}cm", com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.roundTo(0.0352755905511811d * value, 3), com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture()));
    }

    /**
     * Divides by the parseInches factor and rounds to five decimals, so about 108.0422 becomes 1.5
     * before "in" is appended.
     */
    public static String formatInches(double value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}in", com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.roundTo(value / 72.02813067150636d, 5), com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture()));
    }

    /**
     * Gives the same text as formatPoints, built with a format pattern instead of concatenation.
     */
    public static String formatPointsLabel(double value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.format("{0}pt", com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(value, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture()));
    }

    public static String formatNumber(double value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(value, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
    }

    public static byte toByte(boolean value) {
        return value ? (byte) 1 : (byte) 0;
    }

    /**
     * NaN becomes 100, which matches the 100 that parsePercent falls back to.
     */
    public static String formatPercent(double value) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.isNaN(value)) {
            value = 100.0d;
        }
        String segment = com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(value, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(segment, "%");
    }

    /**
     * Reverses parseSignedLengthOr. Zero or negative values are lengths: they are negated and
     * written by formatCentimeters, so about -56.70 gives 2 in cm. Positive values are percents:
     * they are converted by TypeConverter.toInt32 and written by formatPercentInt.
     */
    public static String formatLength(double length) {
        if (length <= 0.0d) {
            return formatCentimeters(-1.0d * length);
        }
        return formatPercentInt(com.belvovio.metadata.internal.convert.TypeConverter.toInt32(length, 14));
    }

    /**
     * Each of X, Y, width and height goes through formatCentimeters, so the bounds must use the
     * scale the length parsers return. The results come back through the single-element arrays.
     */
    public static void formatRectangle(Rectangle2 bounds, String[] left, String[] top, String[] width, String[] height) {
        left[0] = formatCentimeters(bounds.getX());
        top[0] = formatCentimeters(bounds.getY());
        width[0] = formatCentimeters(bounds.getWidth());
        height[0] = formatCentimeters(bounds.getHeight());
    }

    public static String formatPoints(double value) {
        String num = com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks.format(value, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture());
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(num, "pt");
    }

    /**
     * Appends "%" to the text XmlBooleanParser.format produces for value.
     */
    public static String formatPercentInt(int value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.Xml.XmlBooleanParser.format(value), "%");
    }

    /**
     * A new {0} default is built on each call, so a caller that edits the returned array doesn't
     * change later results.
     */
    public static int[] parseIntArrayOrZero(String text) {
        return parseIntArray(text, new int[]{0});
    }

    /**
     * CR and LF are removed and the rest is trimmed before the empty check, so "\r\n  " counts as
     * blank.
     */
    public static boolean isBlank(String value) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trim(stripNewlines(value)))) {
            return true;
        }
        return false;
    }

    public static String stripNewlines(String value) {
        return com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.replace(value, "\r", ""), "\n", "");
    }

    /**
     * Casts the raw value through TypeConverter.castTo, so what a non-string raw value yields is
     * up to castTo.
     */
    public static String getString(com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild value) {
        return com.belvovio.metadata.internal.convert.TypeConverter.castTo(value.getRawValue(), String.class);
    }

    /**
     * Everything from the first '%' on is dropped, but only when that sign is not the first
     * character. A "super" prefix is then cut at index 6, which also skips one character after the
     * word. A "sub" prefix is cut at index 3 and a minus sign is added unless one is already
     * there. Examples: "super 30%" gives 30, "sub 25%" gives -25 and "12%" gives 12. Null or empty
     * text gives 0.
     */
    public static float parseSuperSub(String text) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            return 0.0f;
        }
        String normalized = text;
        int i = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfChar(normalized, '%');
        if (i > 0) {
            normalized = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substring(normalized, 0, i);
        }
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.startsWith(normalized, "super")) {
            normalized = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trim(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substringFrom(normalized, 6));
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.startsWith(normalized, "sub")) {
            normalized = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.trim(com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.substringFrom(normalized, 3));
            // When nothing follows "sub", charAt(0) on the empty string throws
            // StringIndexOutOfBoundsException.
            if (normalized.charAt(0) != '-') {
                normalized = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.prependChar('-', normalized);
            }
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks.parseWithFormat(normalized, com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture().getNumberFormat());
    }


    /**
     * Splits on whitespace, parses each part as a double with the invariant culture, rounds it and
     * converts it to int, so "1.6 3" gives [2, 3]. Null or empty text returns defaultValue itself,
     * not a copy.
     */
    public static int[] parseIntArray(String text, int[] defaultValue) {
        if (!hasValue(text)) {
            return defaultValue;
        }
        String[] segments = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.splitWhitespace(text);
        int[] result = new int[segments.length];
        for (int i = 0; i < segments.length; i++) {
            result[i] = com.belvovio.metadata.internal.convert.TypeConverter.toInt32(com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper.round(com.belvovio.metadata.internal.tablestyles.ms.System.ValueConverter.doubleFromString(segments[i], com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture())), 14);
        }
        return result;
    }

    // Parses a duration like "P1Y2M3DT4H5M6S"; an 'M' before the 'T' means months, after it minutes.
    public static com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan parseDuration(String text) {
        // Each unit starts as "0", so a missing part adds nothing. For S, H, D and Y, the first
        // run of digits just before that letter is taken wherever it appears.
        String year = "0";
        String month = "0";
        String day = "0";
        String hour = "0";
        String minute = "0";
        String second = "0";
        int indexOfT = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfChar(text, 'T');
        com.belvovio.metadata.internal.tablestyles.internal.regex.Match secondMatch = new com.belvovio.metadata.internal.tablestyles.internal.regex.Regex("[0-9]+(?=S)").match(text);
        if (secondMatch.isSuccess()) {
            second = secondMatch.getValue();
        }
        com.belvovio.metadata.internal.tablestyles.internal.regex.Match hourMatch = new com.belvovio.metadata.internal.tablestyles.internal.regex.Regex("[0-9]+(?=H)").match(text);
        if (hourMatch.isSuccess()) {
            hour = hourMatch.getValue();
        }
        com.belvovio.metadata.internal.tablestyles.internal.regex.Match dayMatch = new com.belvovio.metadata.internal.tablestyles.internal.regex.Regex("[0-9]+(?=D)").match(text);
        if (dayMatch.isSuccess()) {
            day = dayMatch.getValue();
        }
        com.belvovio.metadata.internal.tablestyles.internal.regex.Match yearMatch = new com.belvovio.metadata.internal.tablestyles.internal.regex.Regex("[0-9]+(?=Y)").match(text);
        if (yearMatch.isSuccess()) {
            year = yearMatch.getValue();
        }
        com.belvovio.metadata.internal.tablestyles.internal.regex.Regex minuteRegex = new com.belvovio.metadata.internal.tablestyles.internal.regex.Regex("[0-9]+(?=M)");
        // With no 'T', the first digits before an 'M' are months. With a 'T', a search from the
        // 'T' on gives minutes, and a search of the text before it gives months. Examples: "PT5M"
        // sets minute 5, "P5M" sets month 5, and "P2MT3M" sets month 2 and minute 3.
        if (indexOfT < 0 || indexOfT >= text.length()) {
            com.belvovio.metadata.internal.tablestyles.internal.regex.Match minuteMatch = minuteRegex.match(text);
            if (minuteMatch.isSuccess()) {
                month = minuteMatch.getValue();
            }
        } else {
            com.belvovio.metadata.internal.tablestyles.internal.regex.Match minuteMatch2 = minuteRegex.matchFrom(text, indexOfT);
            if (minuteMatch2.isSuccess()) {
                minute = minuteMatch2.getValue();
            }
            if (indexOfT > 0) {
                com.belvovio.metadata.internal.tablestyles.internal.regex.Match monthMatch2 = minuteRegex.matchRange(text, 0, indexOfT);
                if (monthMatch2.isSuccess()) {
                    month = monthMatch2.getValue();
                }
            }
        }
        // Year, month and day get +1 because they become DateTime fields that start at 1;
        // subtracting DateTime.MIN_VALUE then gives the span. "P1Y2M3DT4H5M6S" becomes year 2,
        // month 3, day 4 at 04:05:06, so a month or year spans its calendar length in days, not a
        // fixed count. formatDuration removes the same 1.
        com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan ts = com.belvovio.metadata.internal.tablestyles.ms.System.DateTime.subtract(new com.belvovio.metadata.internal.tablestyles.ms.System.DateTime(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(year) + 1, com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(month) + 1, com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(day) + 1, com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(hour), com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(minute), com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.parse(second)), com.belvovio.metadata.internal.tablestyles.ms.System.DateTime.MIN_VALUE).copy();
        // Only a '-' at position 0 makes the span negative; the digit runs themselves never carry
        // a sign.
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfChar(text, '-') == 0) {
            ts.negate().copyTo(ts);
        }
        return ts;
    }

    /**
     * Works on the absolute span and writes "-P" or "P" from its sign. Year, month and day are
     * read back with the added 1 removed, and zero fields are left out. "T" appears only when
     * hour, minute or second is nonzero. A zero span gives just "P", and fractions of a second are
     * not written.
     */
    public static String formatDuration(com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan span) {
        com.belvovio.metadata.internal.tablestyles.ms.System.DateTime date = new com.belvovio.metadata.internal.tablestyles.ms.System.DateTime(span.duration().getTicks());
        String result = null;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan.lessThan(span, com.belvovio.metadata.internal.tablestyles.ms.System.TimeSpan.ZERO)) {
            result = "-P";
        } else {
            result = "P";
        }
        if (date.getYear() - 1 > 0) {
            result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getYear() - 1), "Y"));
        }
        if (date.getMonth() - 1 > 0) {
            result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getMonth() - 1), "M"));
        }
        if (date.getDay() - 1 > 0) {
            result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getDay() - 1), "D"));
        }
        if (date.getHour() > 0 || date.getMinute() > 0 || date.getSecond() > 0) {
            result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, "T");
            if (date.getHour() > 0) {
                result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getHour()), "H"));
            }
            if (date.getMinute() > 0) {
                result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getMinute()), "M"));
            }
            if (date.getSecond() > 0) {
                result = com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.append(result, com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.concat(com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter.format(date.getSecond()), "S"));
            }
        }
        return result;
    }

    /**
     * "grad" is checked before "rad" because "grad" also contains "rad"; any other text keeps the
     * multiplier 1. A unit must follow the number (index above 0), and every character other than
     * digits, '.' and '-' is stripped before parsing. Examples: "100grad" gives 90, "1rad" gives
     * 57.29578 and "45deg" gives 45.
     */
    public static float parseAngle(String text, float defaultValue) {
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.isNullOrEmpty(text)) {
            return defaultValue;
        }
        float multiplier = 1.0f;
        if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "grad", (short) 4) > 0) {
            multiplier = 0.9f;
        } else if (com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper.indexOfWithComparison(text, "rad", (short) 4) > 0) {
            multiplier = 57.29578f;
        }
        return com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks.parse(com.belvovio.metadata.internal.tablestyles.internal.regex.Regex.replace(text, "[^0-9.-]", ""), com.belvovio.metadata.internal.globalization4.CultureProvider.getInvariantCulture()) * multiplier;
    }

    /**
     * Supplies the key that addKeyedIfMatches indexes by; addIfMatches takes one as well.
     */
    static abstract class KeySelector<T> extends com.belvovio.metadata.internal.tablestyles.ms.System.ResourceBase {
        public abstract String getKey(T instance);
    }

}
