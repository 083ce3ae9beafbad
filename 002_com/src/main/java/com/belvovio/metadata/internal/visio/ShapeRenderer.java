/*
 * Lays out a shape's text as a GroupShape of positioned text lines, with optional filled
 * backgrounds. The constructor creates a TextLayoutEngine and primes it with character format 0, a
 * vertical offset, paragraph 0 and tab stops 0. buildTextItems then walks the text items in order,
 * and each callback parses the index in the item's value and changes the engine's current font,
 * paragraph or tab state, or writes run or field text into it. Field text goes through
 * formatFieldValue, which picks a format switch, applies date or number patterns through
 * CultureSettings, converts units and then passes the result through the shape's own field
 * formatting. Because lineBuilder carries the current formatting from item to item, items must be
 * fed in text order.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.units.NumericParser;
import com.belvovio.metadata.internal.system.drawing.ColorParser;
import com.belvovio.metadata.internal.system.drawing.Matrix;
import com.belvovio.metadata.internal.system.globalization.CultureSettings;
import com.belvovio.metadata.internal.system.text.regex.RegexUtil;
import com.belvovio.metadata.internal.system.DecimalExponent;
import com.belvovio.metadata.internal.system.DoubleMath;
import com.belvovio.metadata.internal.system.StringHelper;
import com.belvovio.metadata.internal.system.IntUtil;
import com.belvovio.metadata.internal.emf.context.DrColor2;
import com.belvovio.metadata.internal.emf.context.FontDescriptor;
import com.belvovio.metadata.internal.emf.context.FontFactory;
import com.belvovio.metadata.internal.emf.context.Geometry;
import com.belvovio.metadata.internal.emf.context.GroupShape;
import com.belvovio.metadata.internal.emf.context.NumberFormatter;
import com.belvovio.metadata.internal.emf.context.SolidColor;
import com.belvovio.metadata.internal.emf.context.TextShape;

// CSOFF: PackageJavadoc
// CSOFF: SummaryJavadoc

class ShapeRenderer extends TextLayoutBase {
    /**
     * Every apply method changes this engine's current state. buildTextItems reads the laid-out
     * lines back from it at the end.
     */
    TextLayoutEngine lineBuilder;

    private ShapeFormatting context;
    /**
     * This fallback font is used by applyCharFormat when a character format yields no Latin or
     * Asian font.
     */
    private FontDescriptor font;
    private String fontName;
    /**
     * This listener is forwarded only to the fallback-aware Asian font creation. The constructor's
     * first applyCharFormat call passes null instead.
     */
    private FontWarningListener options;

    public ShapeRenderer(ShapeFormatting context, float pageHeight, double scaleFactor, String defaultFontName, FontWarningListener options)
        throws Exception {
        super(pageHeight, scaleFactor);

        this.context = context;
        this.fontName = defaultFontName;
        this.options = options;

        // The scale is the reciprocal of 12 times the scale factor, so a scaleFactor of 0.5 gives
        // 1/6.
        float fontScale = (float)(1 / 12.0 / scaleFactor);

        // A null or empty default name falls back to Arial.
        if (defaultFontName != null && defaultFontName.length() > 0) {
            this.font = FontFactory.getInstance().createFont(defaultFontName, fontScale, 0);
        } else {
            this.font = FontFactory.getInstance().createFont("Arial", fontScale, 0);
        }

        lineBuilder = new TextLayoutEngine(context, scaleFactor, this.options);

        // The engine must already exist here, because each of these calls writes into lineBuilder.
        // The initial character format is applied with no listener.
        applyCharFormat(0, null);
        applyVerticalOffset();

        // When the run text contains explicit paragraph markers, paragraphs are applied as those
        // markers are visited, so paragraph 0 is primed only otherwise.
        if (context.getShape().getTextContent().getRuns().getText().indexOf("<pp IX=") == -1) {
            applyParagraph(0);
        }
        applyTabStops(0);
    }

    public GroupShape buildTextItems(Text text) throws Exception {
        GroupShape result = new GroupShape();

        for (int i = 0; i < text.getRuns().getCount(); i++) {
            TextItem item = text.getRuns().getRun(i);

            // if last 2 elements are char formatting avoid rendering empty line
            if (item instanceof CharacterPropertiesRef) {
                // Because && binds tighter than ||, the marker check and the look-two-ahead check
                // belong only to the first alternative. Both alternatives guarantee that run i+1
                // exists. For example, with 5 runs [a, b, charRef, "\n", charRef] and no markers,
                // i=2 is skipped because run 4 is a character ref and run 3 trims to "\n". Only
                // the character ref is skipped; the line-break run after it is still visited.
                if (((i + 2) <= (text.getRuns().getCount() - 1) && text.getRuns().getText()
                    .indexOf("<pp IX=") == -1 && text.getRuns().getRun(i + 2) instanceof CharacterPropertiesRef || (i + 1
                    == (text.getRuns().getCount() - 1))) && ("\r\n".equals(StringHelper.trimChar(text.getRuns().getRun(i + 1).getValue(), ' ')) || "\n"
                    .equals(StringHelper.trimChar(text.getRuns().getRun(i + 1).getValue(), ' ')))) {
                    continue;
                }
            }

            // The item receives this renderer so that it can call back into it.
            item.accept(this);
        }

        // In formatting mode 8, with a text color and at least one line, one background geometry
        // built from all lines is placed at the first line's position. It is added to the group
        // before any line.
        if (context.getShape().getFormatting().getMode().getValue() == 8 && !context.getTextColor()
            .isEmpty() && lineBuilder.collectLines().getCount() > 0) {
            DrColor2 textColor = DrColor2.fromSystemColor(context.getTextColor());
            Geometry background = Geometry.of(lineBuilder.collectLines().toArray());
            background.setPosition(lineBuilder.collectLines().get(0).getPosition());
            background.setFill(new SolidColor(textColor));
            result.add(background);
        }

        for (TextShape newLine : lineBuilder.collectLines()) {
            // Lines whose text is exactly one space are dropped, together with any background they
            // would have had.
            if (newLine.getText().toCharArray().length == 1 && newLine.getText().toCharArray()[0] == ' ') {
                continue;
            }

            if (!context.getTextColor().isEmpty()) {
                DrColor2 color = DrColor2.fromSystemColor(context.getTextColor());

                // A per-line background is added when the context is selectable or when the
                // color's ARGB value is -1, meaning every bit is set.
                if (context.isSelectable() || color.toArgb() == -1)
                {
                    Geometry background = Geometry.of(newLine.getGeometrySource());
                    background.setPosition(newLine.getPosition());

                    if (!context.getTextColor().isEmpty()) {
                        background.setFill(new SolidColor(color));
                        result.add(background);
                    }
                }
            }

            result.add(newLine);
        }

        // The shape transform is set once on the whole group, so lines and backgrounds stay in
        // shape-local coordinates.
        result.setTransform(context.getShapeTransform());

        return result;
    }

    public void applyParagraphRef(ParagraphPropertiesRef paragraph) throws Exception {
        // parseNumber takes the first run of digits, so a value containing "IX=3" selects
        // paragraph 3.
        applyParagraph(parseNumber(paragraph.getValue()));
    }

    public void applyTabsRef(TabStopsRef tabs) throws Exception {
        applyTabStops(parseNumber(tabs.getValue()));
    }

    public void applyCharacterRef(CharacterPropertiesRef ref) throws Exception {
        applyCharFormat(parseNumber(ref.getValue()), this.options);
    }

    public void applyLineItem(TextRun run) throws Exception {
        lineBuilder.writeRun(run);
    }

    public void applyField(FieldRef fieldRef) throws Exception {
        // getField may return null here; that case is handled by the skip checks below.
        int index = parseNumber(fieldRef.getValue());
        Field field = context.getField(index);
        boolean skip = false;

        // This rewrites the field's stored result in place, so the line break persists on the
        // field after this call.
        if (field != null && "CHAR(10)".equals(field.getResult().getFormula().getString())) {
            field.getResult().setVal("\n");
        }

        // A DATA1() field with the "@" switch and arguments 4 and 37 produces no text at all.
        if (field != null && "DATA1()".equals(field.getResult().getFormula().getString()) && "@"
            .equals(field.getFormatSwitch().getVal()) && field.getArg1().getValue() == 4 && field.getArg2()
            .getValue() == 37) {
            return;
        }

        // A missing field, a null or empty result, or a type 2 field writes nothing. The
        // text-writing branch runs only when none of these holds.
        if (field == null || field.getResult().getVal() == null || StringHelper
            .equalsNullSafe(field.getResult().getVal(), "")) {
            skip = true;
        }

        if (field != null && field.getType() == 2) {
            skip = true;
        }

        if (!skip) {
            // When all three conditions hold, the character format is reset to index 0 before the
            // field text is written, and that format stays current for later runs.
            if ("@".equals(field.getFormatSwitch().getVal()) && DrColor2
                .areEqual(lineBuilder.getRenderMode(), DrColor2.ACCENT)
                && context.getShape().getPages().getCount() > 1) {
                applyCharFormat(0, null);
            }

            String value = formatFieldValue(field);

            // Case conversion runs after all formatting and uses String's default-locale
            // toUpperCase and toLowerCase.
            if ("@+".equals(field.getFormatSwitch().getVal())) {
                value = value.toUpperCase();
            } else if ("@-".equals(field.getFormatSwitch().getVal())) {
                value = value.toLowerCase();
            }

            if (value != null && value.length() > 0) {
                lineBuilder.writeText(value);
            }
        }
    }

    /**
     * The format is chosen first, then braces are trimmed, then date or number patterns are
     * applied, then units are converted, and finally the shape's field formatting runs. Each stage
     * receives the previous stage's output.
     */
    String formatFieldValue(Field field) throws Exception {
        String rawValue = field.getResult().getVal();
        String value = rawValue;
        String format = field.getFormatSwitch().getVal();
        // When the field has no switch of its own, the style at the field's index supplies it, but
        // only if the style sheet has more entries than that index.
        if (format.length() == 0 && context.getShape().getStyleSheet() != null &&
            context.getShape().getStyleSheet().getStyles().getCount() > field.getIndex()) {
            format = context.getShape().getStyleSheet().getStyles().getStyle(field.getIndex()).getFormatSwitch().getVal();
        }

        //format trim
        format = trimBraces(format);

        // The test is substring-based, so any format containing an "M" or a "d", such as "ddddd",
        // takes the date path. createDateFormatter can still return null, and the value is then
        // left as it is.
        if (format.indexOf("yyyy") != -1 || format.indexOf("M") != -1 || format.indexOf("d") != -1 || NumberFormatter
            .isNumeric(format)) {
            CultureSettings dateFormatter = createDateFormatter(format, field);

            if (dateFormatter != null) {
                value = formatDate(value, dateFormatter);
            }
        }

        // Unit conversion runs even after date formatting has changed the value.
        value = applyUnitFormat(value, format, field);

        if (field.getResult().getFormula().getString() != null) {
            value = context.getShape().formatField(value, field);
        }

        return value;
    }

    /**
     * "esc" formats name a unit; the recognised unit codes convert the numeric value and add a
     * unit suffix. "T" and "0u" are handled as special cases, and any other format returns the
     * value unchanged.
     */
    private String applyUnitFormat(String value, String format, Field field) {
        String result = value;
        double doubleValue = 0;

        if (format.startsWith("esc")) {
            String escape = TextLayoutEngine.readSimpleWordAt(format.toCharArray(), 4);
            // The word read from index 4, minus its last character, is the unit name passed to
            // parseUnitCode.
            String unit = escape.substring(0, 0 + (escape.length() - 1));
            int unitCode = NumericParser.parseUnitCode(unit);

            // Unit codes without a case leave the value unchanged.
            switch (unitCode) {
                case 12:
                    doubleValue = NumericParser.parseDouble(value);
                    // Radians are converted to degrees and rounded to 2 decimals, so 1.5708 gives
                    // "90.0 deg".
                    doubleValue = doubleValue * 180 / Math.PI;
                    final int rounding = 2;
                    result = DoubleMath.roundToDecimals(doubleValue, rounding) + " deg";
                    break;
                case 3:
                    doubleValue = NumericParser.parseDouble(value);
                    // The value is divided by 12 for feet, so 30 gives "2.5 ft".
                    result = doubleValue / 12 + " ft";
                    break;
                case 18:
                    doubleValue = NumericParser.parseDouble(value);

                    // A zero value renders as an empty string rather than "0 ft".
                    if (doubleValue == 0) {
                        result = "";
                    } else {
                        double feet = doubleValue / 12;
                        // For 30.25, feet is about 2.5208 and inches is 6.25, leaving a fraction
                        // of 0.25. With the denominator d from calcDenominator, num is round(d ×
                        // 0.25). Math.floor returns a double, so the text starts "2.0 ft 6.0".
                        double inches = (feet - Math.floor(feet)) * 12;
                        double fraction = (inches - Math.floor(inches));
                        int denom = FormulasHelper.calcDenominator(fraction);
                        double num = DoubleMath.roundToLong(denom * fraction);
                        result = Math.floor(feet) + " ft " + Math.floor(inches) + " " + num + "/" + denom + " in";
                    }
                    break;
                case 1:
                    doubleValue = NumericParser.parseDouble(value);

                    // Only unit 67, read as feet, and unit 73, read as inches, change the text;
                    // any other formula unit leaves the value unchanged.
                    if (field.getResult().getFormula().getUnit() == 67) {
                        result = doubleValue / 12 + " ft";
                    } else if (field.getResult().getFormula().getUnit() == 73) {
                        result = doubleValue + " in";
                    }
                    break;
            }
        } else if ("T".equals(format)) {
            // The value keeps only the text after its first "T", so "abcT12:00" becomes "12:00".
            // With no "T", indexOf returns -1, so the whole string is kept.
            result = result.substring(result.indexOf("T") + 1);
        } else if ("0u".equals(format)) {
            doubleValue = NumericParser.parseDouble(value);
            // This multiplies by 25.4, so 2 becomes 50.8 before formatNumber and the "mm" suffix
            // are applied.
            doubleValue = doubleValue * 25.4;
            result = NumberFormatter.formatNumber(doubleValue) + "mm";
        }

        return result;
    }

    /**
     * The parse is chosen by the value's shape: a value containing "T" is parsed with a fixed
     * date-time pattern, one containing "/" is parsed automatically, and anything else is parsed
     * as an invariant-culture decimal. Any exception, including a null value, returns the input
     * unchanged.
     */
    static String formatDate(String value, CultureSettings dateFormatter) {
        String result = value;

        try {
            if (value.indexOf("T") != -1) {
                result = PdfObject.forPattern(value, "yyyy-MM-dd\\THH:mm:ss", CultureSettings.getInvariant())
                    .format(dateFormatter.getFormatter().getPattern(), dateFormatter);
            } else if (value.indexOf("/") != -1) {
                result = PdfObject.forAuto(value, CultureSettings.getInvariant())
                    .format(dateFormatter.getFormatter().getPattern(), dateFormatter);
            } else {
                result = PdfObject.forDate(DecimalExponent.parseDecimal(value, CultureSettings.getInvariant()))
                    .format(dateFormatter.getFormatter().getPattern(), dateFormatter);
            }
        } catch (Exception ex) {
        }

        return result;
    }

    private CultureSettings createDateFormatter(String format, Field field) {
        CultureSettings dateFormatter = null;
        CultureSettings formatter = null;

        // "ddddd" takes the default culture with its own pattern. Numeric formats are routed to
        // applyFormatCode, and every other format becomes an en-US pattern. Only an empty format
        // in the last branch returns null.
        if ("M/d/yy".equals(format)) {
            formatter = new CultureSettings("en-US", true);
            formatter.getFormatter().setPattern(format);
        } else if ("ddddd".equals(format)) {
            formatter = CultureSettings.getDefault();
        } else if ("d MMMM yyyy".equals(format) || "MMM yyyy".equals(format) || "M.yyyy".equals(format)) {
            formatter = new CultureSettings("en-US", true);
            formatter.getFormatter().setPattern(format);
        } else if (NumberFormatter.isNumeric(format)) {
            // The cast truncates any fractional part of the numeric format code.
            int num = (int) NumberFormatter.toNumber(format);
            formatter = new CultureSettings("en-US", true);
            applyFormatCode(num, formatter, field);
        } else {
            if (format == null || format.length() == 0) {
                return null;
            }

            formatter = new CultureSettings("en-US", true);
            formatter.getFormatter().setPattern(format);
        }

        dateFormatter = formatter;
        return dateFormatter;
    }

    /**
     * The pattern is chosen from the locale of the page at the index of the character ref that
     * directly precedes this field's FieldRef in the runs. Any other item in between clears the
     * candidate ref. The loop breaks before clearing, so the matching FieldRef keeps the ref just
     * before it.
     */
    private void setLocaleDateFormat(ShapeFormatting context, CultureSettings formatter, Field field) {
        CharacterPropertiesRef lastChar = null;

        String localeName = null;

        // With no text to inspect, the US-style pattern is used.
        if (context.getText() == null) {
            formatter.getFormatter().setPattern("M/d/yyyy");
            return;
        }

        for (TextItem item : context.getText().getRuns()) {
            if (item instanceof CharacterPropertiesRef) {
                lastChar = (CharacterPropertiesRef) item;
            } else if (item instanceof FieldRef) {
                if (((FieldRef) item).getIndex() == field.getIndex()) {
                    break;
                }

                lastChar = null;
            } else {
                lastChar = null;
            }
        }

        // When no character ref directly precedes the field, a day-first pattern is used.
        if (lastChar == null) {
            formatter.getFormatter().setPattern("dd/MM/yyyy");
        } else if (context.getShape().getPages().getCount() > lastChar.getIndex()
            && context.getShape().getPages().getPage(lastChar.getIndex()) != null) {
            // Only en-US, en-GB, de-DE and zh-CN get specific patterns. Any other locale name, or
            // a ref index outside the page list, falls back to "M/d/yyyy".
            localeName = ValueUtil.toName(context.getShape().getPages().getPage(lastChar.getIndex()).getLocale().getValue());

            if ("en-US".equals(localeName)) {
                formatter.getFormatter().setPattern("M/d/yyyy");
            } else if ("en-GB".equals(localeName)) {
                formatter.getFormatter().setPattern("dd/MM/yyyy");
            } else if ("de-DE".equals(localeName)) {
                formatter.getFormatter().setPattern("dd.MM.yyyy");
            } else if ("zh-CN".equals(localeName)) {
                formatter.getFormatter().setPattern("yyyy/M/d");
            } else {
                formatter.getFormatter().setPattern("M/d/yyyy");
            }
        } else {
            formatter.getFormatter().setPattern("M/d/yyyy");
        }
    }

    /**
     * Codes 19, 82 to 199, values above 219 and negative values match no branch, so the formatter
     * keeps its current pattern. Code 200 takes its pattern from the locale of the text around the
     * field.
     */
    private void applyFormatCode(int num, CultureSettings result, Field field) {
        if (num == 0) {
            result.getFormatter().setPattern("0.####");
        } else if (num == 1) {
            result.getFormatter().setPattern("0.#### u");
        } else if (num == 2) {
            result.getFormatter().setPattern("0");
        } else if (num == 3) {
            result.getFormatter().setPattern("0 u");
        } else if (num == 4) {
            result.getFormatter().setPattern("0.0");
        } else if (num == 5) {
            result.getFormatter().setPattern("0.0 u");
        } else if (num == 6) {
            result.getFormatter().setPattern("0.00");
        } else if (num == 7) {
            result.getFormatter().setPattern("0.00 u");
        } else if (num == 8) {
            result.getFormatter().setPattern("0.000");
        } else if (num == 9) {
            result.getFormatter().setPattern("0.000 u");
        } else if (num == 10) {
            result.getFormatter().setPattern("<,FEET/INCH>0.000 u");
        } else if (num == 11) {
            result.getFormatter().setPattern("<,rad>0.#### u");
        } else if (num == 12) {
            result.getFormatter().setPattern("<,deg>0.# u");
        } else if (num == 13) {
            result.getFormatter().setPattern("<,FEET/INCH># #/# u");
        } else if (num == 14) {
            result.getFormatter().setPattern("<,FEET/INCH># #/## u");
        } else if (num == 15) {
            result.getFormatter().setPattern("0 #/#");
        } else if (num == 16) {
            result.getFormatter().setPattern("0 #/# u");
        } else if (num == 17) {
            result.getFormatter().setPattern("0 #/##");
        } else if (num == 18) {
            result.getFormatter().setPattern("0 #/## u");
        } else if (num == 20) {
            result.getFormatter().setPattern("ddddd");
        } else if (num == 21) {
            result.getFormatter().setPattern("dddddd");
        } else if (num == 22) {
            result.getFormatter().setPattern("M/d/y");
        } else if (num == 23) {
            result.getFormatter().setPattern("MM/dd/yy");
        } else if (num == 24) {
            result.getFormatter().setPattern("MMM d,yyyy");
        } else if (num == 25) {
            result.getFormatter().setPattern("MMMM d,yyyy");
        } else if (num == 26) {
            result.getFormatter().setPattern("d/M/YY");
        } else if (num == 27) {
            result.getFormatter().setPattern("dd/MM/yy");
        } else if (num == 28) {
            result.getFormatter().setPattern("d MMM,yyyy");
        } else if (num == 29) {
            result.getFormatter().setPattern("d MMMM,yyyy");
        } else if (num == 30) {
            result.getFormatter().setPattern("T");
        } else if (num == 31) {
            result.getFormatter().setPattern("h:mm");
        } else if (num == 32) {
            result.getFormatter().setPattern("hh:mm");
        } else if (num == 33) {
            result.getFormatter().setPattern("H:mm");
        } else if (num == 34) {
            result.getFormatter().setPattern("HH:mm");
        } else if (num == 35) {
            result.getFormatter().setPattern("h:mm tt");
        } else if (num == 36) {
            result.getFormatter().setPattern("Hh:mm tt");
        } else if (num == 37) {
            result.getFormatter().setPattern("@");
        } else if (num == 38) {
            result.getFormatter().setPattern("@-");
        } else if (num == 39) {
            result.getFormatter().setPattern("@+");
        } else if (num == 200) {
            setLocaleDateFormat(context, result, field);
        } else if (num == 201) {
            result.getFormatter().setPattern("dddd,MMMM dd,yyyy");
        } else if (num == 202) {
            result.getFormatter().setPattern("MMMM d,yyyy");
        } else if (num == 203) {
            result.getFormatter().setPattern("M/d/yy");
        } else if (num == 204) {
            result.getFormatter().setPattern("yyyy-MM-dd");
        } else if (num == 205) {
            result.getFormatter().setPattern("d-MMM-yy");
        } else if (num == 206) {
            result.getFormatter().setPattern("M.d.yyyy");
        } else if (num == 207) {
            result.getFormatter().setPattern("MMM.d,yy");
        } else if (num == 208) {
            result.getFormatter().setPattern("D MMMM yyyy");
        } else if (num == 209) {
            result.getFormatter().setPattern("MMMM yy");
        } else if (num == 210) {
            result.getFormatter().setPattern("MMM-yy");
        } else if (num == 211) {
            result.getFormatter().setPattern("M/d/yyyy h:mm am/pm");
        } else if (num == 212) {
            result.getFormatter().setPattern("M/d/yyyy h:mm:ss am/pm");
        } else if (num == 213) {
            result.getFormatter().setPattern("H:mm am/pm");
        } else if (num == 214) {
            result.getFormatter().setPattern("H:m:ss am/pm");
        } else if (num == 215) {
            result.getFormatter().setPattern("HH:mm");
        } else if (num == 216) {
            result.getFormatter().setPattern("HH:mm:ss");
        } else if (num >= 40 && num <= 81 || num == 217 || num == 218 || num == 219) {
            result.getFormatter().setPattern("M/d/yyyy");
        }
    }

    /**
     * Only leading runs of "{" or "<" and trailing runs of "}" or ">" are removed, so ",deg>0.#"
     * keeps its inner ">" when the input is "<,deg>0.#". An empty string comes back empty.
     */
    private String trimBraces(String format) {
        String trimedFormat = format;

        while (trimedFormat.startsWith("{") || trimedFormat.startsWith("<")) {
            trimedFormat = StringHelper.removeRange(trimedFormat, 0, 1);
        }

        while (trimedFormat.endsWith("}") || trimedFormat.endsWith(">")) {
            trimedFormat = StringHelper.removeRange(trimedFormat, trimedFormat.length() - 1, 1);
        }

        return trimedFormat;
    }

    private void applyVerticalOffset() throws Exception {
        float offset = 0;
        TextBlock textBlock = context.getTextBlock();
        // Default insets count as 0, and set insets are divided by the context scale factor.
        float insetH = !textBlock.getLeftInset().isDefault() ? (float) textBlock.getLeftInset().getValue() / context.getScaleFactor() : 0;
        float insetV = !textBlock.getTopInset().isDefault() ? (float) textBlock.getTopInset().getValue() / context.getScaleFactor() : 0;
        Matrix rect = context.getTextBounds();

        // An empty text block, or auto-fit value 1, keeps the offset at 0.
        if (!textBlock.isEmpty() && textBlock.getAutoFit().getValue() != 1) {
            if (textBlock.getAlignment().getValue() == 0) {
                // With height 10 and top inset 1, alignment 0 gives -4 and alignment 2
                // gives 4. Alignment 1 uses half the inset difference, and other alignments leave
                // 0.
                offset = -rect.getHeight() / 2 + insetV;
            } else if (textBlock.getAlignment().getValue() == 2) {
                offset = rect.getHeight() / 2 - insetV;
            } else if (textBlock.getAlignment().getValue() == 1) {
                offset = (insetH - insetV) / 2;
            }
        }

        // The computed offset is passed to moveCursorX.
        lineBuilder.moveCursorX(offset);
    }

    private static int parseNumber(String param) {
        int result = 0;
        // The first run of digits in the value is used; for example, "IX=12" gives 12.
        String value = new RegexUtil("(?<number>\\d+)").match(param).getGroups().getGroup("number").getValue();
        // When the match yields a null or empty group value, the result stays 0.
        if (value != null && !StringHelper.equalsNullSafe(value, "")) {
            result = IntUtil.parse(value);
        }

        return result;
    }

    private void applyTabStops(int index) throws Exception {
        TabCollection tabs = context.getTabs(index);
        TextBlock textBlock = context.getTextBlock();
        // A null text block, or a default indent, gives an indent of 0.
        float indent = textBlock != null && !textBlock.getIndent().isDefault() ? (float) textBlock.getIndent().getValue() : 0;
        lineBuilder.setTabs(tabs, indent);
    }

    /**
     * For a null or default character entry, only the fonts change. The primary and default fonts
     * fall back to the constructor's font, the non-Latin and symbol fonts become null, and the
     * script code, suppression flag and render mode keep their earlier values.
     */
    private void applyCharFormat(int index, FontWarningListener options) throws Exception {
        FontDescriptor latinFont = null;
        FontDescriptor asianFont = null;
        FontDescriptor secondaryFont = null;
        FontDescriptor symbolFont = null;
        DrColor2 renderMode = null;
        float size = 0;
        Char charData = context.getResolvedChar(index);
        if (charData != null && !charData.isDefault()) {
            // Integer.MIN_VALUE stands for an unset location and maps to 1033.
            lineBuilder.setScriptCode((charData.getLocation().getValue() == Integer.MIN_VALUE)
                ? 1033
                : charData.getLocation().getValue());
            // Bit 8 of the spacing value sets suppression; for example, spacing 12 sets it and
            // spacing 4 does not.
            lineBuilder.setSuppressed((charData.getSpacing().getValue() & 8) == 8);

            // When rotation text is present and the value is -Double.MAX_VALUE, the size comes
            // from parsing the text as feet and inches. Otherwise the numeric value is divided by
            // the inherited scale.
            if (!charData.getRotation().getText().isEmpty() && charData.getRotation().getValue() == -Double.MAX_VALUE) {
                size = (float) FormulaEvaluator.parseFeetInches(charData.getRotation().getText().getString());
            } else {
                size = (float) (charData.getRotation().getValue() / scale);
            }

            if (!charData.getCaption().isDefault()) {
                Color2 color = VisioStyleConverter.parseColor(charData.getCaption().getValue(), context.getColorEntries());

                // A "Themed" caption becomes black unless the fill type is 1.
                if ("Themed".equals(charData.getCaption().getValue())) {
                    if (context.getFillFormat().getFillType().getValue() != 1) {
                        // use default color black
                        color = ColorParser.parse("#000000");
                    }
                }

                // The alpha is 255 × (1 − angle), so an angle of 0.25 gives 191. The RGB
                // components are kept.
                if (charData.getAngle().getValue() > 0) {
                    color = Color2.fromArgb((int) (255 * (1 - charData.getAngle().getValue())), color.getR() & 0xff,
                        color.getG() & 0xff, color.getB() & 0xff);
                }

                renderMode = DrColor2.fromSystemColor(color);
            }

            // Without a caption color, the engine falls back to DrColor2.DEFAULT, replacing any
            // earlier mode.
            lineBuilder.setRenderMode(renderMode != null ? renderMode : DrColor2.DEFAULT);

            // Four descriptors are built from the same character data, and only the fallback-aware
            // Asian one receives the warning listener.
            FontDescriptor createdLatin = VisioStyleConverter.createTextRun(charData, context.getFonts(), size, fontName, null);
            FontDescriptor createdAsian = VisioStyleConverter.createTextRunWithFallback(charData, context.getFonts(), size, fontName, options);
            FontDescriptor createdSecondary = VisioStyleConverter.createTextRunByFontId(charData, context.getFonts(), size, fontName, null);
            FontDescriptor createdSymbol = VisioStyleConverter.createTextRunByAltFontId(charData, context.getFonts(), size, fontName, null);

            // applyFontFlags only modifies the wrapped descriptor in place and never replaces it,
            // so each unwrapped value is the same object that was created above.
            FontDescriptor[] fontRef = new FontDescriptor[]{createdLatin};
            applyFontFlags(fontRef, charData);
            latinFont = fontRef[0];

            FontDescriptor[] fontRef2 = new FontDescriptor[]{createdAsian};
            applyFontFlags(fontRef2, charData);
            asianFont = fontRef2[0];

            FontDescriptor[] fontRef3 = new FontDescriptor[]{createdSecondary};
            applyFontFlags(fontRef3, charData);
            secondaryFont = fontRef3[0];

            FontDescriptor[] fontRef4 = new FontDescriptor[]{createdSymbol};
            applyFontFlags(fontRef4, charData);
            symbolFont = fontRef4[0];
        }

        // The Latin and Asian slots fall back to the constructor's font, while the non-Latin and
        // symbol slots may be set to null.
        lineBuilder.setPrimaryFont(latinFont != null ? latinFont : font);
        lineBuilder.setDefaultFont(asianFont != null ? asianFont : font);
        lineBuilder.setNonLatinFont(secondaryFont);
        lineBuilder.setSymbolFont(symbolFont);
    }

    /**
     * Fill 2 makes the font bold, and otherwise fill 1 makes it italic, so the two never both come
     * from this method. A scale below 1 shrinks the font data, and the alpha is always set from
     * the opacity. A null descriptor is left untouched.
     */
    private void applyFontFlags(FontDescriptor[] fontRef, Char charData) {
        if (charData == null || charData.isDefault()) {
            return;
        }

        if (fontRef[0] != null) {
            if (charData.getFill().getValue() == 2) {
                fontRef[0].setBold(true);
            } else if (charData.getFill().getValue() == 1) {
                fontRef[0].setItalic(true);
            }

            if (charData.getScale().getValue() < 1) {
                fontRef[0].setFontData(VisioStyleConverter.applyFontScale(fontRef[0].getFontData(), charData.getScale().getValue()));
            }

            fontRef[0].setAlpha((float) charData.getOpacity().getValue());
        }

        return;
    }

    private void applyParagraph(int index) throws Exception {
        Para para = context.getParagraph(index);

        // A null paragraph, or one whose isValid() returns true, leaves the engine's paragraph
        // format unchanged.
        if (para == null || para.isValid()) {
            return;
        }

        lineBuilder.applyParagraphFormat(para);
    }
}
