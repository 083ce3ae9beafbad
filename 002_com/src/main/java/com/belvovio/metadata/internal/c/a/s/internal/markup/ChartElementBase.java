/*
 * Shared base for markup elements that are read from an XmlNodeReader and written back through a
 * MarkupWriter. Subclasses read attributes by passing a matcher to skipUnmatched or
 * skipUnmatchedFlagged, then consume children with readChildren or discard them with skipElement;
 * both attribute helpers leave the reader on the element again, which readChildren relies on. The
 * other static helpers turn attribute text into doubles, floats, durations, tri-state flags,
 * packed character values and unsigned ints, and writeTextElement writes text that keeps its edge
 * spaces.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.FormatException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.globalization4.CultureProvider;
import com.belvovio.metadata.internal.globalization4.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Match;
import com.belvovio.metadata.internal.c.a.s.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.ms.System.CharConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks;
import com.belvovio.metadata.internal.c.a.s.ms.System.ResourceBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.TimeSpan;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlWriter;

public abstract class ChartElementBase {
    /**
     * Entries 0–4 are namespace URIs mapped to prefixes by resolveAttributeName; entries 5–9 are
     * special number spellings read by tryParseSpecial, so neither group may be reordered.
     */
    private static final AttributeNameTable NAMESPACES = new AttributeNameTable(
            "http://schemas.openxmlformats.org/officeDocument/2006/relationships", "urn:schemas-microsoft-com:vml",
            "urn:schemas-microsoft-com:office:office", "http://schemas.microsoft.com/office/powerpoint/2010/main",
            "http://schemas.openxmlformats.org/officeDocument/2006/math", "Infinity", "INF", "-Infinity", "-INF", "-");

    public abstract void write(String str, MarkupWriter markupWriter, String str2);

    public static abstract class NameValueMatcher extends ResourceBase {
        public abstract boolean matches(String str, String str2);
    }

    /**
     * Each attribute outside the "xmlns" prefix is offered by its raw name first and by its
     * resolved name only if the matcher refuses the raw one; the return values decide nothing
     * else, and an attribute refused both times is passed over.
     */
    protected static void skipUnmatched(XmlNodeReader reader, NameValueMatcher matcher) {
        while (reader.moveToNextAttribute()) {
            // the matcher records every attribute it recognizes, by full or by prefixed name
            if (!"xmlns".equals(reader.getPrefix())
                    && !matcher.matches(reader.getName(), reader.getValue())
                    && !matcher.matches(resolveAttributeName(reader), reader.getValue())) {
            }
        }
        // Leaves the reader on the owning element rather than its last attribute, so readChildren
        // can follow.
        reader.moveToElement();
    }

    public static abstract class NamedValueFlagMatcher extends ResourceBase {
        public abstract boolean matchAttribute(String str, String str2, boolean z);
    }

    /**
     * Same walk as skipUnmatched, but also tells the matcher whether the value came from a default
     * rather than from the markup.
     */
    protected static void skipUnmatchedFlagged(XmlNodeReader reader, NamedValueFlagMatcher matcher) {
        while (reader.moveToNextAttribute()) {
            // the matcher records every attribute it recognizes, by full or by prefixed name
            if (!"xmlns".equals(reader.getPrefix())
                    && !matcher.matchAttribute(reader.getName(), reader.getValue(), reader.isDefault())
                    && !matcher.matchAttribute(resolveAttributeName(reader), reader.getValue(), reader.isDefault())) {
            }
        }
        reader.moveToElement();
    }

    public static abstract class ElementHandler extends ResourceBase {
        public abstract boolean handle(XmlNodeReader xmlNodeReader);
    }

    /**
     * Calls the handler for each child node of type 1 until it meets a node of type 15 whose local
     * name equals the starting element's; a child the handler refuses is skipped with its whole
     * subtree. An empty element returns at once, since it has no children or end node.
     */
    protected static void readChildren(XmlNodeReader reader, ElementHandler handler) {
        if (reader.isEmptyElement()) {
            return;
        }
        String endTag = reader.getLocalName();
        boolean shouldSkip = false;
        // after a skip the reader already stands on the next node, so no read is needed
        while ((shouldSkip && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getLocalName(), endTag))) {
            shouldSkip = false;
            if (reader.getNodeType() == 1) {
                shouldSkip = !handler.handle(reader);
                if (shouldSkip) {
                    reader.skip();
                }
            }
        }
    }

    /**
     * Consumes and discards every child of the current element, leaving the reader at its end
     * node.
     */
    protected static void skipElement(XmlNodeReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlNodeReader node) {
                return false;
            }
        });
    }

    /**
     * Maps the known namespace URIs to fixed prefixes whatever prefix the markup used, so "x:id"
     * in the first namespace comes back as "r:id"; attributes with no namespace, or an unknown
     * one, keep their raw name.
     */
    protected static String resolveAttributeName(XmlNodeReader reader) {
        if ("".equals(reader.getNamespaceUri())) {
            return reader.getName();
        }
        switch (NAMESPACES.indexOf(reader.getNamespaceUri())) {
            case 0:
                return StringHelper.concat("r:", reader.getLocalName());
            case 1:
                return StringHelper.concat("v:", reader.getLocalName());
            case 2:
                return StringHelper.concat("o:", reader.getLocalName());
            case 3:
                return StringHelper.concat("p14:", reader.getLocalName());
            case 4:
                return StringHelper.concat("m:", reader.getLocalName());
            default:
                return reader.getName();
        }
    }

    /**
     * Tries the special spellings, then an invariant-culture parse, then the special spellings
     * again on trimmed text; "INF" gives positive infinity, "-" gives negative zero, and text that
     * matches none of these throws FormatException.
     */
    protected static double parseDouble(String val) {
        boolean z;
        double[] outDouble = {0.0d};
        boolean tryParseSpecial = tryParseSpecial(val, outDouble);
        double infinityVal = outDouble[0];
        if (tryParseSpecial) {
            return infinityVal;
        }
        outDouble[0] = infinityVal;
        if (!DoubleChecks.tryParse(val, 167, NumberFormatInfo.getInvariantInfo(), outDouble)) {
            z = true;
        } else {
            z = false;
        }
        double value = outDouble[0];
        if (z) {
            String nval = StringHelper.trim(val);
            outDouble[0] = value;
            boolean tryParseSpecial2 = tryParseSpecial(nval, outDouble);
            double infinityVal2 = outDouble[0];
            if (tryParseSpecial2) {
                return infinityVal2;
            }
            throw new FormatException(StringHelper.concat("Couldn't parse string '", val, "' as a Double"));
        } else if (value == 0.0d && val.charAt(0) == '-') {
            return -0.0d;
        } else {
            return value;
        }
    }

    /**
     * Sets outDouble[0] to the matched value, or to 0.0 when nothing matches, so the value means
     * something only after a true result.
     */
    private static boolean tryParseSpecial(String val, double[] outDouble) {
        switch (NAMESPACES.indexOf(val)) {
            case 5:
            case 6:
                outDouble[0] = Double.POSITIVE_INFINITY;
                return true;
            case 7:
            case 8:
                outDouble[0] = Double.NEGATIVE_INFINITY;
                return true;
            case 9:
                outDouble[0] = -0.0d;
                return true;
            default:
                outDouble[0] = 0.0d;
                return false;
        }
    }

    /**
     * Text with a leading or trailing space gets an explicit element so that xml:space="preserve"
     * can be added when needsPreserve is set; other text, null or empty included, goes through
     * writeElementString. For example "a " takes the first path and "a" the second.
     */
    protected final void writeTextElement(String prefix, XmlWriter writer, String localName, String value, boolean needsPreserve) {
        if (value != null && value.length() > 0 && (value.charAt(value.length() - 1) == ' ' || value.charAt(0) == ' ')) {
            writer.writeStartElement(prefix, localName, null);
            if (needsPreserve) {
                writer.writeAttributeString("xml:space", "", "preserve");
            }
            writer.writeString(value);
            writer.writeEndElement();
            return;
        }
        writer.writeElementString(prefix, localName, null, value);
    }

    /**
     * Takes the digits before uppercase S, M and H as seconds, minutes and hours, so "PT1H30M"
     * gives one and a half hours. When the sum is zero, the text is read with parseLength instead
     * and a positive result is used as seconds, so "1.5s" gives 1.5 seconds.
     */
    protected static TimeSpan parseDuration(String val) {
        String hours = "0";
        String minutes = "0";
        String seconds = "0";
        Match m = new Regex("[0-9]+(?=S)").match(val);
        if (m.isSuccess()) {
            seconds = m.getValue();
        }
        Match m2 = new Regex("[0-9]+(?=M)").match(val);
        if (m2.isSuccess()) {
            minutes = m2.getValue();
        }
        Match m3 = new Regex("[0-9]+(?=H)").match(val);
        if (m3.isSuccess()) {
            hours = m3.getValue();
        }
        TimeSpan result = TimeSpan.add(TimeSpan.add(TimeSpan.fromHours(DoubleChecks.parseNumber(hours)),
                TimeSpan.fromMinutes(DoubleChecks.parseNumber(minutes))),
                TimeSpan.fromSeconds(DoubleChecks.parseNumber(seconds))).copy();
        if (result.getTotal() == 0.0d) {
            float seconds2 = parseLength(val, 0.0f);
            if (seconds2 > 0.0f) {
                TimeSpan.fromSeconds(seconds2).copyTo(result);
            }
        }
        return result;
    }

    /**
     * All three parts are always present, for instance "PT1H30M0S" for one and a half hours.
     */
    protected static String formatDuration(TimeSpan duration) {
        return StringHelper.format("PT{0}H{1}M{2}S", Integer.valueOf(duration.getHours()), Integer.valueOf(duration.getMinutes()), Integer.valueOf(duration.getSeconds()));
    }

    /**
     * Returns 1 for true, 0 for false and -1 when XmlBooleanParser rejects the text.
     */
    protected static byte parseTriState(String value) {
        try {
            return XmlBooleanParser.toBoolean(value) ? (byte) 1 : 0;
        } catch (FormatException e) {
            return -1;
        }
    }

    /**
     * Shorter strings are shifted left by whole bytes inside 32 bits: length 2 by 16 bits, lengths
     * 3 and 4 by 8, and length 5 or more not at all, because (6 - length) / 2 uses integer
     * division. The mask keeps the result an unsigned 32-bit value.
     */
    protected static long packChars(String value) {
        int shift = (6 - value.length()) / 2;
        long result = CharConverter.toPackedValue(value, 515);
        if (shift <= 0) {
            return result;
        }
        return ((result & 4294967295L) << (8 * shift & 31)) & 4294967295L;
    }

    /**
     * Null or empty text gives the default; text ending in "s" is parsed without the suffix, and
     * any other number is multiplied by 1000, so "2s" gives 2 and "2" gives 2000.
     */
    protected static float parseLength(String value, float defaultValue) {
        if (StringHelper.isNullOrEmpty(value)) {
            return defaultValue;
        }
        if (StringHelper.endsWith(value, "s")) {
            return parseFloatOr(StringHelper.substring(value, 0, value.length() - 1), defaultValue);
        }
        return parseFloatOr(value, defaultValue) * 1000.0f;
    }

    /**
     * Returns the default instead of throwing when the invariant-culture parse fails.
     */
    protected static float parseFloatOr(String value, float defaultValue) {
        float[] outFloat = {0.0f};
        boolean b = !FloatChecks.tryParse(value, 111, CultureProvider.getInvariantCulture(), outFloat);
        float result = outFloat[0];
        if (b) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Keeps the low 32 bits as an unsigned value, so "-1" yields 4294967295.
     */
    protected static long parseUnsignedInt(String value) {
        return parseLongValue(value) & 4294967295L;
    }

    private static long parseLongValue(String value) {
        return (long) DoubleChecks.parse(value, 239, NumberFormatInfo.getInvariantInfo());
    }
}
