/*
 * Reads color specifications and numeric lengths from a slice of a string, moving one shared
 * cursor forward as each reader consumes text. A color is either a '#' hex code or a name looked
 * up in the keyword table with optional parenthesised arguments. A named color may be followed by
 * an optional bracketed number list and an optional filter such as darken or invert that adjusts
 * the result. Lengths are signed numbers with an optional unit suffix, scaled so that 72 units
 * equal one inch. No reader rewinds, so each call starts where the previous one stopped and
 * callers must invoke readers in the order the text is laid out.
 */
package com.belvovio.metadata.internal.c.a.s.internal.css;

public final class CssValueParser
{
    /**
     * Keyword positions matter because every switch in this class matches on the index returned by
     * indexOf, so inserting or reordering entries changes which case each name reaches: 0 is rgb,
     * 1-6 pick a fallback color, 7-22 are named colors, 23-30 are filters and 31-40 are unit
     * suffixes.
     */
    private static final com.belvovio.metadata.internal.convert.AttributeNameTable keywords = new com.belvovio.metadata.internal.convert.AttributeNameTable ("rgb", "fill", "fillback", "line", "lineback", "lineorfill", "fillthenline", "black", "silver",
            "gray", "white", "maroon", "red", "purple", "fuchsia", "green", "lime", "olive", "yellow", "navy", "blue", "teal", "aqua", "darken", "lighten", "add", "subtract", "reversesubtract", "blackwhite", "invert",
            "invert128", "pt", "", "px", "in", "cm", "mm", "em", "pc", "emu", "%");

    private final String text;
    private final int begin;
    /**
     * Exclusive upper bound of the slice; every reader compares pos against it before calling
     * charAt, so text past it is never read.
     */
    private final int end;
    /**
     * Cursor shared by all readers; it only moves forward and never past end.
     */
    private int pos;

    /**
     * With null text the slice has length 0, so parseColor, for instance, returns at once and
     * leaves its target unchanged.
     */
    public CssValueParser(String text)
    {
        this(text, 0, text != null ? text.length() : 0);
    }

    /**
     * Parses length characters starting at startIndex; the caller must keep startIndex + length
     * within text, or charAt would throw.
     */
    public CssValueParser(String text, int startIndex, int length)
    {
        this.text = text;
        this.begin = startIndex;
        this.pos = startIndex;
        this.end = startIndex + length;
    }

    /**
     * Same as parseColorWithFallbacks with all four fallbacks null, so fill, line and their
     * variants all resolve to the default preset.
     */
    public final void parseColor(com.belvovio.metadata.internal.tablestyles.ColorValue2 value)
    {
        parseColorWithFallbacks(value, null, null, null, null);
    }

    /**
     * Writes the parsed color into value, and leaves value untouched if only whitespace remains. A
     * fallback is used only when it is non-null and its color type is not -1; otherwise the
     * keyword resolves to preset 7, as do black (index 7 has no case of its own) and any unknown
     * name.
     */
    public final void parseColorWithFallbacks(com.belvovio.metadata.internal.tablestyles.ColorValue2 value, com.belvovio.metadata.internal.tablestyles.ColorValue2 fillColor, com.belvovio.metadata.internal.tablestyles.ColorValue2 fillBackColor,
            com.belvovio.metadata.internal.tablestyles.ColorValue2 lineColor, com.belvovio.metadata.internal.tablestyles.ColorValue2 lineBackColor)
    {
        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
        if (this.pos >= this.end) { return; }

        // Hex branch: digits are read up to the first non-hex character, and no filter is read
        // after a hex color.
        if (text.charAt(this.pos) == '#')
        {
            value.setColorType(0);
            this.pos++;
            int start = this.pos;
            while (this.pos < this.end && ((text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') || (text.charAt(this.pos) >= 'a' && text.charAt(this.pos) <= 'f') || (text.charAt(this.pos) >= 'A' && text.charAt(this.pos) <= 'F'))) { this.pos++; }
            // One to three digits are expanded by repeating each digit: '#abc' gives num 0xABC, so
            // red is 0xA * 16 + 0xA = 170 (0xAA), green 0xBB and blue 0xCC.
            if (this.pos - start <= 3)
            {
                int num = com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter.parseInt32WithBase(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.substring(text, start, this.pos - start), 16);
                int r = (num & 0xF00) >> 8; value.setRed((byte)(r * 16 + r));
                int g = (num & 0x0F0) >> 4; value.setGreen((byte)(g * 16 + g));
                int b = (num & 0x00F); value.setBlue((byte)(b * 16 + b));
            }
            else if (this.pos - start <= 6)
            {
                // Four to six digits are read as 0xRRGGBB, and OR-ing with 0xFF000000 sets full
                // alpha, so '#ff8000' becomes 0xFFFF8000 before conversion.
                int num = (int) (com.belvovio.metadata.internal.c.a.s.ms.System.ValueConverter.parseUInt32WithBase(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.substring(text, start, this.pos - start), 16) | 0xFF000000L);
                value.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.toColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(num)));
            }
            else
            {
                // Seven or more hex digits set all three channels to 0.
                value.setRed((byte)0);
                value.setGreen((byte)0);
                value.setBlue((byte)0);
            }
        }
        else
        {
            // The name is lower-cased so keyword lookup ignores case; 'RGB(255, 0, 0)' and
            // 'rgb(255,0,0)' both reach case 0.
            String ident = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.toLower(readIdent());
            String[] args = readArgs();
            // A name without parentheses yields an empty array, which the rgb case turns into 0
            // for every channel.
            if (args == null) { args = new String[0]; }
            switch (keywords.indexOf(ident))
            {
                case 0: // rgb
                    value.setColorType(0);
                    // Each argument goes through XmlConvert.toByte, and missing trailing arguments
                    // default to 0, so 'rgb(10,20)' gives blue 0.
                    value.setRed(args.length >= 1 ? com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toByte(args[0]) : (byte)0);
                    value.setGreen(args.length >= 2 ? com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toByte(args[1]) : (byte)0);
                    value.setBlue(args.length >= 3 ? com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toByte(args[2]) : (byte)0);
                    break;
                case 1: // fill
                    if (fillColor != null && fillColor.getColorType() != -1) { value.copyFrom(fillColor); }
                    else { value.setPresetColor(7); }
                    break;
                case 2: // fillback
                    if (fillBackColor != null && fillBackColor.getColorType() != -1) { value.copyFrom(fillBackColor); }
                    else { value.setPresetColor(7); }
                    break;
                case 3: // line
                    if (lineColor != null && lineColor.getColorType() != -1) { value.copyFrom(lineColor); }
                    else { value.setPresetColor(7); }
                    break;
                case 4: // lineback
                    if (lineBackColor != null && lineBackColor.getColorType() != -1) { value.copyFrom(lineBackColor); }
                    else { value.setPresetColor(7); }
                    break;
                // lineorfill prefers the line color and fillthenline the fill color, each trying
                // the other before the default preset.
                case 5: // lineorfill
                    if (lineColor != null && lineColor.getColorType() != -1) { value.copyFrom(lineColor); }
                    else if (fillColor != null && fillColor.getColorType() != -1) { value.copyFrom(fillColor); }
                    else { value.setPresetColor(7); }
                    break;
                case 6: // fillthenline
                    if (fillColor != null && fillColor.getColorType() != -1) { value.copyFrom(fillColor); }
                    else if (lineColor != null && lineColor.getColorType() != -1) { value.copyFrom(lineColor); }
                    else { value.setPresetColor(7); }
                    break;

                case 8: // silver
                    value.setPresetColor(122);
                    break;
                case 9: // gray
                    value.setPresetColor(50);
                    break;
                case 10: // white
                    value.setPresetColor(136);
                    break;
                case 11: // maroon
                    value.setPresetColor(80);
                    break;
                case 12: // red
                    value.setPresetColor(113);
                    break;
                case 13: // purple
                    value.setPresetColor(112);
                    break;
                case 14: // fuchsia
                    value.setPresetColor(45);
                    break;
                case 15: // green
                    value.setPresetColor(51);
                    break;
                case 16: // lime
                    value.setPresetColor(76);
                    break;
                case 17: // olive
                    value.setPresetColor(97);
                    break;
                case 18: // yellow
                    value.setPresetColor(138);
                    break;
                case 19: // navy
                    value.setPresetColor(95);
                    break;
                case 20: // blue
                    value.setPresetColor(9);
                    break;
                case 21: // teal
                    value.setPresetColor(130);
                    break;
                case 22: // aqua
                    value.setPresetColor(2);
                    break;
                default:
                    value.setPresetColor(7);
                    break;
            }

            // After a named color, a trailing filter such as the 'darken(128)' in 'red
            // darken(128)' adjusts the color just set.
            parseFilter(value);
        }
    }

    /**
     * Skips leading characters at or below ' ', then takes ASCII letters, digits and '_'. It
     * returns an empty string without moving past the next character when that character is
     * anything else, such as '(' or '%'.
     */
    public final String readIdent()
    {
        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
        int start = this.pos;
        while (this.pos < this.end && ((text.charAt(this.pos) >= 'A' && text.charAt(this.pos) <= 'Z') || (text.charAt(this.pos) >= 'a' && text.charAt(this.pos) <= 'z') || (text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') || text.charAt(this.pos) == '_')) { this.pos++; }
        return com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.substring(text, start, this.pos - start);
    }

    /**
     * Reads an unsigned number: '50%' gives 0.5, '1.25' gives 1.25 and '65536f' gives 1.0. NaN is
     * returned only when no character was consumed; a lone '.' consumes the dot and yields 0.
     */
    public final float readPercentOrNumber()
    {
        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
        int start = this.pos;

        int i = 0;
        double d = 0;
        while (this.pos < this.end && text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') { i = (10 * i) + (text.charAt(this.pos++) - '0'); }
        if (this.pos < this.end)
        {
            // 'f' suffix marks a 16.16 fixed-point value
            if (start < this.pos && (text.charAt(this.pos) == 'f' || text.charAt(this.pos) == 'F')) { this.pos++; return ((float)i) / 65536; }
            if (text.charAt(this.pos) == '.')
            {
                this.pos++;
                // Fraction digits are added with a place value that starts at 0.1 and is divided
                // by ten per digit, so '.25' adds 0.2 then 0.05.
                double placeValue = .1f;
                while (this.pos < this.end && text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') { d += (text.charAt(this.pos++) - '0') * placeValue; placeValue /= 10; }
            }
        }
        // A '%' directly after the number divides by 100; the start < pos test keeps a bare '%'
        // from being consumed as a value.
        if (start < this.pos && this.pos < this.end && text.charAt(this.pos) == '%') { this.pos++; return (float)(((double)i + d) / 100); }

        if (this.pos == start) { return Float.NaN; }
        return (float)((double)i + d);
    }

    /**
     * Steps over an optional '[...]' integer list, then, if text remains, reads one filter name
     * and passes only its first argument to applyFilter; an empty name applies nothing.
     */
    private void parseFilter(final com.belvovio.metadata.internal.tablestyles.ColorValue2 value)
    {
        readIntList();

        if (this.pos < this.end)
        {
            String ident = com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.toLower(readIdent());
            String[] args = readArgs();

            if (ident.length() > 0) { applyFilter(value, ident, args != null && args.length > 0 ? args[0] : null); }
        }
    }

    /**
     * Reads a parenthesised, comma-separated argument list and leaves pos after the closing ')',
     * returning null when the next non-space character is not '('. Each pass first skips the '('
     * or ',' in front of an argument, so the loop always advances, and an unclosed list runs to
     * end.
     */
    private String[] readArgs()
    {
        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }

        if (this.pos < this.end && text.charAt(this.pos) == '(')
        {
            com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String> items = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<String>();

            while (this.pos < this.end && text.charAt(this.pos) != ')')
            {
                this.pos++; // skip '(' or ','
                while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
                int start = this.pos;
                while (this.pos < this.end && text.charAt(this.pos) != ',' && text.charAt(this.pos) != ')') { this.pos++; }
                int stop = this.pos;
                // move stop back onto the last character of the argument
                while (start < stop && (text.charAt(stop - 1) < '0' || stop == this.end || text.charAt(stop) == ',' || text.charAt(stop) == ')')) { stop--; }
                // stop now indexes the last kept character, hence the + 1: for '(10,' start is 1,
                // the ',' at 3 is stepped back to 2, and the length 2 - 1 + 1 = 2 gives '10'.
                items.addItem(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.substring(text, start, stop - start + 1));
            }

            if (this.pos < this.end) { this.pos++; } // skip ')'
            return items.toArray(new String[0]);
        }
        return null;
    }

    /**
     * Reads a '[...]' list of unsigned integers separated by commas, each parsed by
     * IntegerFormatter.parse, and returns null when the next non-space character is not '['. The
     * loop stops on ']' without consuming it.
     */
    private int[] readIntList()
    {
        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }

        if (this.pos < this.end && text.charAt(this.pos) == '[')
        {
            com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Integer> items = new com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList<Integer>();

            while (this.pos < this.end && text.charAt(this.pos) != ']')
            {
                this.pos++; // skip '[' or ','
                while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
                int start = this.pos;
                // Only digits are taken; the character that stops the scan, whatever it is, is
                // skipped by the next pass's pos++.
                while (this.pos < this.end && text.charAt(this.pos) != ',' && text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9' && text.charAt(this.pos) != ']') { this.pos++; }
                int stop = this.pos;
                items.addItem(com.belvovio.metadata.internal.c.a.s.ms.System.IntegerFormatter.parse(com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper.substring(text, start, stop - start)));
            }

            return CssUtil.toIntArray(items);
        }

        return null;
    }

    /**
     * darken, lighten, add and subtract record transforms with a strength on the color's transform
     * list, while gray and invert record one without a strength. reversesubtract, blackwhite and
     * invert128 instead rewrite the stored color channel by channel. Any other name, including
     * colors other than gray, changes nothing.
     */
    private void applyFilter(com.belvovio.metadata.internal.tablestyles.ColorValue2 p, String name, String param)
    {
        com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue color = new com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue();
        int b;

        switch (keywords.indexOf(name))
        {
            case 9: // gray
                p.getTransforms().addTransform(4);
                break;
            case 23: // darken
                // The argument is an integer on a 0-255 scale turned into a clamped 0-1 fraction:
                // '128' gives 128/255, about 0.502; without an argument the strength is 0.6.
                float op = 0.6f;
                if (param != null) { op = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param) / 255f, 0f, 1f); }
                p.getTransforms().addTransform(1, op);
                break;
            case 24: // lighten
                float lv = 0.6f;
                if (param != null) { lv = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param) / 255f, 0f, 1f); }
                p.getTransforms().addTransform(1, lv);
                break;
            case 25: // add
                float ap = 0.6f;
                if (param != null) { ap = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param) / 255f, 0f, 1f); }
                // The one strength is recorded under three transform codes in turn.
                p.getTransforms().addTransform(18, ap);
                p.getTransforms().addTransform(21, ap);
                p.getTransforms().addTransform(24, ap);
                break;
            case 26: // subtract
                float sp = 0.6f;
                if (param != null) { sp = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param) / 255f, 0f, 1f); }
                p.getTransforms().addTransform(18, sp);
                p.getTransforms().addTransform(21, sp);
                p.getTransforms().addTransform(24, sp);
                break;
            case 27: // reversesubtract
                // Each channel becomes b minus the channel, with b defaulting to 255 and clamped
                // to 0-255; with b at 255 a red of 200 becomes 55.
                b = 255;
                if (param != null) { b = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param), 0, 255); }
                // The current color is copied into the scratch ColorValue so its channels can be
                // read as unsigned values through & 0xFF.
                com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromColor(p.getColor()).copyTo(color);
                p.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.toColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb(b - (color.getR() & 0xFF), b - (color.getG() & 0xFF), b - (color.getB() & 0xFF)).copy()));
                break;
            case 28: // blackwhite
                // Thresholds each channel at m (default 128): values below m become 0 and the rest
                // 255, so (100, 200, 128) becomes (0, 255, 255).
                int m = 128;
                if (param != null) { m = CssUtil.clamp(com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlConvert.toInt32(param), 0, 255); }
                com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromColor(p.getColor()).copyTo(color);
                p.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.toColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb((color.getR() & 0xFF) < m ? 0 : 0xFF, (color.getG() & 0xFF) < m ? 0 : 0xFF, (color.getB() & 0xFF) < m ? 0 : 0xFF).copy()));
                break;
            case 29: // invert
                p.getTransforms().addTransform(3);
                break;
            case 30: // invert128
                // Shifts each channel by 128 within 0-255, so 100 becomes 228 and 200 becomes 72.
                com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromColor(p.getColor()).copyTo(color);
                p.setColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.toColor(com.belvovio.metadata.internal.c.a.s.internal.brush.ColorValue.fromArgb((color.getR() & 0xFF) < 128 ? (color.getR() & 0xFF) + 128 : (color.getR() & 0xFF) - 128, (color.getG() & 0xFF) < 128 ? (color.getG() & 0xFF) + 128 : (color.getG() & 0xFF) - 128, (color.getB() & 0xFF) < 128 ? (color.getB() & 0xFF) + 128 : (color.getB() & 0xFF) - 128).copy()));
                break;
        }
    }

    /**
     * Returns the char 0xFFFF once the cursor reaches end, so callers can test for that value
     * instead of calling remaining.
     */
    public final char peekChar() { return this.pos < this.end ? text.charAt(this.pos) : '\uFFFF'; }

    public final int remaining() { return this.end - this.pos; }

    /**
     * Consumes one character; at end it returns 0xFFFF and leaves the cursor where it is.
     */
    public final char readChar() { return this.pos < this.end ? text.charAt(this.pos++) : '\uFFFF'; }

    public final void skipWhitespace() { while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; } }

    /**
     * Reads a length in the units of readLength and throws InvalidOperationException2 when no
     * number starts at the cursor, because NaN is passed as the default.
     */
    public final float readCoordinate()
    {
        float value = readLength(0f / 0f);
        if (com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks.isNaN(value)) { throw new com.belvovio.metadata.internal.c.a.s.exceptions.InvalidOperationException2("Can't parse coordinate."); }
        return value;
    }

    /**
     * Reads an optional sign, which may be followed by whitespace, then digits with an optional
     * fraction: '- 3.5' gives -3.5 and '.5' gives 0.5. It returns NaN when only whitespace remains
     * before any sign, but returns defval when the sign is followed by the end of text or by
     * something other than a digit or '.'. No unit or exponent is read.
     */
    public final float readSignedNumber(float defval)
    {
        int sign = 1;
        float result = 0;

        while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; }
        if (this.pos >= this.end) { return 0f / 0f; }

        if (text.charAt(this.pos) == '-') { this.pos++; sign = -1; while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; } }
        else if (text.charAt(this.pos) == '+') { this.pos++; while (this.pos < this.end && text.charAt(this.pos) <= ' ') { this.pos++; } }

        if (this.pos >= this.end) { return defval; }
        else if ((text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') || text.charAt(this.pos) == '.')
        {
            while (this.pos < this.end && text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') { result = (10 * result) + text.charAt(this.pos++) - '0'; }
            if (this.pos < this.end && text.charAt(this.pos) == '.')
            {
                this.pos++;
                float placeValue = .1f;
                while (this.pos < this.end && text.charAt(this.pos) >= '0' && text.charAt(this.pos) <= '9') { result += placeValue * (text.charAt(this.pos++) - '0'); placeValue /= 10; }
            }
            return result * sign;
        }
        else { return defval; }
    }

    /**
     * Reads a signed number, then a unit name, and scales to 72 units per inch: '96px' gives 72,
     * '2.54cm' gives 72, '12700emu' gives 1 and '2pc' gives 24. pt, a missing suffix and any
     * unknown name return the number unchanged. A NaN from readSignedNumber is returned before any
     * suffix is read.
     */
    public final float readLength(float defval)
    {
        float value = readSignedNumber(0f / 0f);
        if (com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks.isNaN(value)) { return value; }

        String suffix = readIdent();
        switch (keywords.indexOf(suffix))
        {
            case 33: return (72f * value) / 96;  // "px"
            case 34: return 72f * value;         // "in"
            case 35: return (72f * value) / 2.54f; // "cm"
            case 36: return (72f * value) / 25.4f; // "mm"
            case 37: return (72f * value) / 90;  // "em"
            case 38: return 12f * value;         // "pc"
            case 39: return value / 12700f;      // "emu"
            default: return value;
        }
    }

    /**
     * Parses like readLength but also accepts '%', so '50%' gives 0.5. Each unit case returns the
     * scaled value with its sign flipped, so '1in' gives -72 and '3pt' gives -3, while '%', no
     * suffix and unknown names keep the sign.
     */
    public final float readSignedLength(float defval)
    {
        float value = readSignedNumber(0f / 0f);
        if (com.belvovio.metadata.internal.c.a.s.ms.System.FloatChecks.isNaN(value)) { return value; }

        // '%' is taken as a single character here because readIdent would return an empty string
        // at it.
        String suffix = this.pos < this.end && text.charAt(this.pos) == '%' ? String.valueOf(text.charAt(this.pos++)) : readIdent();
        switch (keywords.indexOf(suffix))
        {
            case 31: return -value;               // "pt"
            case 33: return (-72f * value) / 96;  // "px"
            case 34: return -72f * value;         // "in"
            case 35: return (-72f * value) / 2.54f; // "cm"
            case 36: return (-72f * value) / 25.4f; // "mm"
            case 37: return (-72f * value) / 90;  // "em"
            case 38: return -12f * value;         // "pc"
            case 39: return -value / 12700f;      // "emu"
            case 40: return value / 100f;         // "%"
            default: return value;
        }
    }

}
