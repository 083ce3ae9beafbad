/*
 * Turns the attribute bag of a style into one comma-separated summary of its font, paragraph and
 * page formatting. describeStyle reads the section's attributes and joins four pieces: a font name
 * taken by index, the character formatting from describeRunFormat, the paragraph formatting from
 * describeParagraph, and the margins and page size from describePageSize. Every piece goes through
 * appendSeparated, which drops pieces that StringHelper.hasText rejects, so absent attributes and
 * unknown codes (which the lookup switches mostly map to "") leave no empty slots. The only shared
 * state is two static tables, filled once at class load: one maps fixed RGB values to color names
 * and one gives the order of theme color keys. Lengths arrive as twips (1/20 pt) or half-points
 * and are converted either to centimetres or to the document's measurement unit.
 */
package com.belvovio.metadata.internal.styles;

import java.util.HashMap;

import com.belvovio.metadata.internal.core.document.styles.internal.ColorValue;
import com.belvovio.metadata.internal.arabic.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.MathUtil;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.Platform;
import com.belvovio.metadata.internal.core.document.styles.internal.StringHelper;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.TextUtil;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

/**
 * Builds human-readable descriptions of the formatting held by a style.
 */
final class FormatDescriber {
    /**
     * Exact RGB values that describeColor reports by name instead of as "Custom
     * Color(RGB(r,g,b))"; it is written only by the static block below.
     */
    private static HashMap<ColorValue, String> colorNames = new HashMap<ColorValue, String>();
    /**
     * Order matters: describeColor switches on the position of a theme key here, so index 0 gives
     * "Accent 1" and index 9 gives "Background 2". Inserting or reordering entries would change
     * every theme label.
     */
    private static final NameTable themeColorNames = new NameTable("accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "text1", "text2", "background1", "background2");

    static {
        // Runs once at class load. An automatic color is caught by isAuto in describeColor before
        // this table is consulted, so it is reported as "Auto" even though black (0,0,0) is also
        // listed here.
        TypeCaster.put(colorNames, ColorValue.fromRgb(0xC0, 0, 0), "Dark Red");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0xFF, 0xFF, 0), "Yellow");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0xFF, 0, 0), "Red");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0, 0xB0, 0x50), "Green");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0x92, 0xD0, 0x50), "Light Green");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0x70, 0x30, 0xA0), "Purple");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0, 0x20, 0x60), "Dark Blue");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0, 0x70, 0xC0), "Blue");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0xFF, 0xC0, 0), "Orange");
        TypeCaster.put(colorNames, ColorValue.fromRgb(0, 0, 0), "Black");
    }

    /**
     * Entry point. The order of the output is fixed: font name, then character, paragraph and page
     * parts. For example, a run part of "Font: 12 pt, Bold" and a paragraph part of "Centered"
     * give "Font: 12 pt, Bold, Centered".
     */
    static String describeStyle(Section sra, ChartType cht) {
        StringBuilder b = new StringBuilder();
        AttributeSource attrs = sra.getAttributes();
        // Attribute 1000 holds an Integer index into the chart's font collection, and that font's
        // name leads the description.
        if (attrs.contains(1000))
        {
            appendSeparated(b, cht.getFonts().getFontByIndex((Integer) attrs.get(1000), false).getName());
        }

        appendSeparated(b, describeRunFormat(attrs, cht));
        appendSeparated(b, describeParagraph(attrs, cht));
        appendSeparated(b, describePageSize(attrs));
        return b.toString();
    }

    /**
     * Builds the character-formatting text. The scratch builder sub collects the Latin font group
     * and then the complex-script group and text-effects group, each wrapped with its own prefix.
     * It is cleared with setLength(0) between groups so that one group's text never leaks into the
     * next.
     */
    private static String describeRunFormat(PropertyBag2 attrs, ChartType cht) {
        StringBuilder b = new StringBuilder();
        StringBuilder sub = new StringBuilder();

        // 'Font: ...'
        if (attrs.contains(230))
        {
            // Attribute 230 is the main font reference. Its display name is resolved through the
            // document format, so theme fonts show the font they currently map to.
            FontReference fontRef = (FontReference) attrs.get(230);
            DocumentFormat docFmt = cht.getDocumentFormat();
            String name = FontReference.resolveName(fontRef, docFmt);
            // The theme id is masked with 0xFF0000, and only 0x10000 in that byte counts as a
            // heading font. For example, 0x010002 gives "+Headings (name)", while any other value
            // is labelled body.
            if (fontRef.isThemeFont()) {
                name = StringUtils.format((fontRef.getThemeFontId() & 0xFF0000) == 0x10000 ? "+Headings ({0})" : "+Body ({0})", name);
            }

            // Compares attribute 240 of this style with attribute 240 of the default font's bag,
            // both resolved the same way by resolveFontName.
            String oldName = resolveFontName(attrs, docFmt);
            String newName = resolveFontName(cht.getFonts().getDefaultFont(), docFmt);

            // The font is marked "(Default)" in three cases: a complex-script font (270) is also
            // set, the 240 names match, or the normalized display name equals the default's 240
            // name.
            if (attrs.contains(270) || StringUtils.equal(oldName, newName) || StringUtils.equal(TextUtil.getDefault().normalize(name), newName)) {
                name = StringUtils.format("(Default) {0}", name);
            }

            appendSeparated(sub, name);
        }

        // Attribute 190 is a size in half-points. For example, 24 becomes "12 pt" and 21 becomes
        // "10.5 pt".
        if (attrs.contains(190))
            appendSeparated(sub, StringUtils.format("{0} pt", halfPointsToPoints((Integer) attrs.get(190))));

        // A disabled toggle still prints, as "Not Bold" or "Not Italic"; only an absent attribute
        // prints nothing.
        appendLabelIfPresent(sub, attrs, 60, "Bold");
        appendLabelIfPresent(sub, attrs, 70, "Italic");

        // The "Font:" prefix appears only when at least one of name, size, bold or italic was
        // added.
        if (sub.length() > 0)
            appendSeparated(b, StringUtils.format("Font: {0}", sub));

        // An unknown underline code maps to "" and is dropped by appendSeparated.
        if (attrs.contains(140))
            appendSeparated(b, getUnderlineName((Integer) attrs.get(140)));

        // Each color is paired with a separate theme-name attribute: 521 goes with underline color
        // 450, and 500 goes with font color 160. When a theme name is present, it wins over the
        // stored color.
        if (attrs.contains(450))
            appendSeparated(b, StringUtils.format("Underline color: {0}", describeColor(attrs.get(450), attrs.get(521))));

        if (attrs.contains(160))
            appendSeparated(b, StringUtils.format("Font color: {0}", describeColor(attrs.get(160), attrs.get(500))));

        // Clears the Latin font group so sub can collect the complex-script group.
        sub.setLength(0);
        if (attrs.contains(270))
        {
            // This is the same heading/body labelling as for attribute 230, but without the
            // "(Default)" check.
            FontReference fontRef = (FontReference) attrs.get(270);
            String name = FontReference.resolveName(fontRef, cht.getDocumentFormat());
            if (fontRef.isThemeFont())
                name = StringUtils.format((fontRef.getThemeFontId() & 0xFF0000) == 0x10000 ? "+Headings ({0})" : "+Body ({0})", name);

            appendSeparated(sub, name);
        }

        // Attribute 350 is the complex-script size in half-points and is converted like 190.
        if (attrs.contains(350))
            appendSeparated(sub, StringUtils.format("{0} pt", halfPointsToPoints((Integer) attrs.get(350))));

        appendLabelIfPresent(sub, attrs, 250, "Bold");
        appendLabelIfPresent(sub, attrs, 260, "Italic");

        if (sub.length() > 0)
            appendSeparated(b, StringUtils.format("Complex Script Font: {0}", sub));

        appendLabelIfPresent(b, attrs, 80, "Strikethrough");
        appendLabelIfPresent(b, attrs, 300, "Double strikethrough");

        if (attrs.contains(210))
            appendSeparated(b, getVerticalAlignmentName((Integer) attrs.get(210)));

        appendLabelIfPresent(b, attrs, 110, "Small caps");

        if (attrs.contains(290))
            appendSeparated(b, StringUtils.format("Character scale: {0}%", (Integer) attrs.get(290)));

        // Attribute 150 is in twips. Integer division truncates toward zero, so 30 twips prints as
        // 1 pt, and a negative value still prints as "Expanded by".
        if (attrs.contains(150))
            appendSeparated(b, StringUtils.format("Expanded by {0} pt", ((Integer) attrs.get(150)) / 20));

        // Half-points divided as integers: 5 half-points prints "Raised by 2 pt".
        if (attrs.contains(200))
            appendSeparated(b, StringUtils.format("Raised by {0} pt", ((Integer) attrs.get(200)) / 2));

        // Same half-point truncation as the raised position: 23 prints "Kern at 11 pt".
        if (attrs.contains(220))
            appendSeparated(b, StringUtils.format("Kern at {0} pt", ((Integer) attrs.get(220)) / 2));

        // A character border has no side, so describeBorder receives an empty side name.
        if (attrs.contains(360))
            appendSeparated(b, StringUtils.format("Border: {0}", describeBorder("", (BorderDescriptor) attrs.get(360))));

        // Only the presence of attribute 20 counts; its value is not read.
        appendLabelIfFlag(b, attrs, 20, "Highlight");

        // Text effects are reported by presence alone. For example, 825 and 810 together give
        // "Text Outline, Glow".
        sub.setLength(0);
        appendLabelIfFlag(sub, attrs, 825, "Outline");
        appendLabelIfFlag(sub, attrs, 810, "Glow");
        appendLabelIfFlag(sub, attrs, 820, "Reflection");
        appendLabelIfFlag(sub, attrs, 830, "Fill");
        appendLabelIfFlag(sub, attrs, 840, "Bevel");
        if (sub.length() > 0)
            appendSeparated(b, StringUtils.format("Text {0}", sub));

        if (attrs.contains(380))
        {
            // If the shading value cannot be turned into a Platform, tryCreateShading returns null
            // and nothing is appended.
            Platform c = tryCreateShading(((Integer) attrs.get(380)));
            if (c != null)
                appendSeparated(b, c.format());
        }

        return b.toString();
    }

    /**
     * Any Exception from the Platform constructor is swallowed, and the result is null.
     */
    private static Platform tryCreateShading(int value) {
        Platform c = null;
        try {
            c = new Platform(value, false);
        } catch (Exception e) {
        }

        return c;
    }

    /**
     * Returns an Integer for even values and a Double for odd ones, so whole sizes print without a
     * fraction: 24 gives 12, while 25 gives 12.5.
     */
    private static Object halfPointsToPoints(int value) {
        return value % 2 == 0 ? (Object) (value / 2) : (Object) (value / 2.0);
    }

    /**
     * Returns null when the bag has no attribute 240. Theme fonts are resolved through the
     * document format; other fonts use their stored name.
     */
    private static String resolveFontName(PropertyBag2 attrs, DocumentFormat docFmt) {
        if (!attrs.contains(240))
            return null;

        FontReference fontRef = (FontReference) attrs.get(240);
        String name = fontRef.isThemeFont() ? FontReference.resolveName(fontRef, docFmt) : fontRef.getName();
        return name;
    }

    /**
     * Builds the paragraph text. Indents, tab stops and the number position use the document's
     * measurement unit through formatLength. Space before and after are always whole points, and
     * the first-line indent is always centimetres.
     */
    private static String describeParagraph(PropertyBag2 attrs, ChartType cht) {
        int unitKind = cht.getDocument().getPageSetup().getMeasure().getUnitKind();
        StringBuilder b = new StringBuilder();

        // An alignment code outside 0 to 2 yields "?", which is non-empty and so is printed.
        if (attrs.contains(1020))
            appendSeparated(b, getAlignmentName((Integer) attrs.get(1020)));

        String indentText = describeIndent(attrs, unitKind);
        if (StringHelper.hasText(indentText))
            appendSeparated(b, StringUtils.format("Indent: {0}", indentText));

        if (attrs.contains(1120))
            appendSeparated(b, describeNumbering(attrs, cht));

        StringBuilder tabSb = new StringBuilder();
        // Tab stops are listed in collection order, and cleared stops appear as "Not at ...".
        if (attrs.contains(1140))
        {
            TabStopList tabStops = (TabStopList) attrs.get(1140);
            for (int i = 0; i < tabStops.getCount(); i++) {
                TabStop ts = tabStops.getTabStop(i);
                appendSeparated(tabSb, describeTabStop(ts, unitKind));
            }

            if (tabSb.length() > 0)
                appendSeparated(b, StringUtils.format("Tab stops: {0}", tabSb));
        }

        // tabSb is reused here for the Before/After spacing group.
        tabSb.setLength(0);
        // Twips divided as integers, so both 240 and 250 print as 12 pt.
        if (attrs.contains(1200))
            appendSeparated(tabSb, StringUtils.format("Before: {0} pt", ((Integer) attrs.get(1200)) / 20));

        if (attrs.contains(1220))
            appendSeparated(tabSb, StringUtils.format("After: {0} pt", ((Integer) attrs.get(1220)) / 20));

        if (tabSb.length() > 0)
            appendSeparated(b, StringUtils.format("Space {0}", tabSb));

        if (attrs.contains(1650))
            appendSeparated(b, StringUtils.format("Line spacing: {0}", describeLineSpacing((LineSpacing) attrs.get(1650))));

        // For each Boolean attribute, true picks the first label and false the second. Some
        // attributes word their true case negatively, such as 1022, 1410, 1080 and 1145.
        appendChoice(b, attrs, 1270, "Automatically adjust right indent when grid is defined", "Don't automatically adjust right indent when grid is defined");
        appendChoice(b, attrs, 1022, "Don't add space between paragraphs of the same style", "Add space between paragraphs of the same style");
        appendChoice(b, attrs, 1470, "Widow/orphan control", "No widow/orphan control");
        appendChoice(b, attrs, 1060, "Page break before", "No page break before");
        appendChoice(b, attrs, 1050, "Keep with next", "Don't keep with next");
        appendChoice(b, attrs, 1040, "Keep lines together", "Don't keep lines together");
        appendChoice(b, attrs, 1130, "Suppress line numbers", "Don't suppress line numbers");
        appendChoice(b, attrs, 1410, "Don't hyphenate", "Hyphenate");
        appendChoice(b, attrs, 1070, "Use Asian rules to control first and last character", "Don't use Asian rules to control first and last character");
        appendChoice(b, attrs, 1080, "Don't allow text to wrap in the middle of a word", "Allow text to wrap in the middle of a word");
        appendChoice(b, attrs, 1090, "Allow hanging punctuation", "Don't allow hanging punctuation");
        appendChoice(b, attrs, 1240, "Adjust space between Latin and Asian text", "Don't adjust space between Latin and Asian text");
        appendChoice(b, attrs, 1250, "Adjust space between Asian text and numbers", "Don't adjust space between Asian text and numbers");
        appendChoice(b, attrs, 1260, "Snap to grid", "Don't snap to grid");
        appendChoice(b, attrs, 1145, "Don't swap indents on facing pages", "Not Don't swap indents on facing pages");
        appendChoice(b, attrs, 1100, "Compress initial punctuation", "Don't compress initial punctuation");

        tabSb.setLength(0);
        // Borders are described only when at least one of the six border attributes is present.
        if (attrs.contains(1360) || attrs.contains(1380) || attrs.contains(1350) || attrs.contains(1400) || attrs.contains(1390) || attrs.contains(1370)) {
            appendSeparated(tabSb, describeBorders(attrs));
        }

        if (tabSb.length() > 0)
            appendSeparated(b, StringUtils.format("Border: {0}", tabSb));
        // Attribute 1460 holds a StyleAttributes shading that is rendered as a pattern
        // description.
        if (attrs.contains(1460))
        {
            appendSeparated(b, describePattern((StyleAttributes) attrs.get(1460)));
        }

        return b.toString();
    }

    /**
     * Margins and page size are always in centimetres, whatever the document unit. For example,
     * 1440 twips prints "2.54 cm".
     */
    private static String describePageSize(PropertyBag2 attrs) {
        StringBuilder b = new StringBuilder();
        if (attrs.contains(2280))
            appendSeparated(b, StringUtils.format("Left: {0} cm", twipsToCentimeters((Integer) attrs.get(2280))));

        if (attrs.contains(2290))
            appendSeparated(b, StringUtils.format("Right: {0} cm", twipsToCentimeters((Integer) attrs.get(2290))));

        if (attrs.contains(2300))
            appendSeparated(b, StringUtils.format("Top: {0} cm", twipsToCentimeters((Integer) attrs.get(2300))));

        if (attrs.contains(2310))
            appendSeparated(b, StringUtils.format("Bottom: {0} cm", twipsToCentimeters((Integer) attrs.get(2310))));

        if (attrs.contains(2260))
            appendSeparated(b, StringUtils.format("Width: {0} cm", twipsToCentimeters((Integer) attrs.get(2260))));

        if (attrs.contains(2270))
            appendSeparated(b, StringUtils.format("Height: {0} cm", twipsToCentimeters((Integer) attrs.get(2270))));

        return b.toString();
    }

    /**
     * A numbering id of 0 means numbering is removed, and the list definition is then never looked
     * up. The level from 1110 is printed 1-based, so level 0 shows as "Level: 1".
     */
    private static String describeNumbering(PropertyBag2 attrs, ChartType cht) {
        int numberingId = (Integer) attrs.get(1120);
        int listLevel = (Integer) attrs.getValue(1110);
        if (numberingId == 0)
            return "No bullets or numbering";

        // The level properties come from the list definition, not from the style's own attributes.
        ListDefinition abstractListDef = cht.getLists().getListDefinition(numberingId);
        ListItemRef listLevel2 = abstractListDef.getLevels().getLevel(listLevel);
        int unitKind = cht.getDocument().getPageSetup().getMeasure().getUnitKind();

        // The number position is the left indent (1160) plus the first-line indent (1170). For
        // example, 720 + (-360) = 360 twips prints as 0.25" when the unit is inches.
        int offset = (Integer) listLevel2.getProperties().getValue(1160) + (Integer) listLevel2.getProperties().getValue(1170);

        StringBuilder b = new StringBuilder();
        TypeCaster.append(b, StringUtils.format("Numbered + Level: {0} + ", listLevel + 1));

        TypeCaster.append(b, StringUtils.format("Numbering Style: {0} + ", getNumberingStyleName(listLevel2.getNumberFormat())));

        TypeCaster.append(b, StringUtils.format("Aligned at: {0} + ", formatLength(unitKind, offset)));
        // "Tab after" is printed only when the level has exactly one tab stop, and always in
        // centimetres.
        if (listLevel2.getProperties().getTabStops() != null && listLevel2.getProperties().getTabStops().getCount() == 1) {
            TypeCaster.append(b, StringUtils.format("Tab after: {0} cm + ", twipsToCentimeters(listLevel2.getProperties().getTabStops().getTabStop(0).getPosition())));
        }

        // "Indent at" is the left indent alone, without the first-line offset.
        int indent = (Integer) listLevel2.getProperties().getValue(1160);
        TypeCaster.append(b, StringUtils.format("Indent at: {0}", formatLength(unitKind, indent)));

        return b.toString();
    }

    /**
     * Only three number formats have names; any other code gives "", which leaves the label
     * "Numbering Style:  + " empty.
     */
    private static String getNumberingStyleName(int numberingStyleId) {
        switch (numberingStyleId) {
            case 0:
                return "1, 2, 3, ...";
            case 1:
                return "I, II, III, ...";
            case 23:
                return "Bullet";
            default:
                return "";
        }
    }

    /**
     * Absence is detected through a null from get; a present value must be a ToggleValue for the
     * cast.
     */
    private static void appendLabelIfPresent(StringBuilder b, PropertyBag2 attrs, int opcode, String label) {
        Object obj = attrs.get(opcode);
        if (obj != null)
            appendSeparated(b, negateIfFalse((ToggleValue) obj, label));
    }

    /**
     * Adds the label when the attribute exists, regardless of its value.
     */
    private static void appendLabelIfFlag(StringBuilder b, PropertyBag2 attrs, int opcode, String label) {
        if (attrs.contains(opcode))
            appendSeparated(b, label);
    }

    /**
     * The stored value must be a Boolean; a missing value adds nothing.
     */
    private static void appendChoice(StringBuilder b, PropertyBag2 attrs, int opcode, String trueLabel, String falseLabel) {
        Object obj = attrs.get(opcode);
        if (obj != null)
            appendSeparated(b, chooseText(((Boolean) obj).booleanValue(), trueLabel, falseLabel));
    }

    /**
     * Left is 1160 + 1170, with 1170 read through getValue even when it is not set. A non-zero
     * 1170 also adds a line in cm whose sign picks "First Line" or "Hanging". For example, -567
     * gives "Hanging: 1.0 cm".
     */
    private static String describeIndent(PropertyBag2 attrs, int unitKind) {
        StringBuilder b = new StringBuilder();
        if (attrs.contains(1160))
        {
            int offset = (Integer) attrs.get(1160) + (Integer) attrs.getValue(1170);
            appendSeparated(b, StringUtils.format("Left: {0}", formatLength(unitKind, offset)));
        }

        if (attrs.contains(1150))
            appendSeparated(b, StringUtils.format("Right: {0}", formatLength(unitKind, (Integer) attrs.get(1150))));

        if (attrs.contains(1170))
        {
            int firstIndentLine = (Integer) attrs.get(1170);
            if (firstIndentLine != 0)
                appendSeparated(b, StringUtils.format("{0}: {1} cm", firstIndentLine > 0 ? "First Line" : "Hanging", twipsToCentimeters(Math.abs(firstIndentLine))));
        }

        return b.toString();
    }

    /**
     * Only codes 2 and 6 have their own names; any other code is reported as "Left".
     */
    private static String getTabAlignmentName(int tabAlignment) {
        switch (tabAlignment) {
            case 2:
            {
                return "Right";
            }
            case 6:
            {
                return "List";
            }
            default:
                return "Left";
        }
    }

    /**
     * A cleared stop is described by position only, with no alignment.
     */
    private static String describeTabStop(TabStop tabStop, int unitKind) {
        if (tabStop.isClear())
            return StringUtils.format("Not at {0}", formatLength(unitKind, tabStop.getPosition()));

        return StringUtils.format("{0}, {1}", formatLength(unitKind, tabStop.getPosition()), getTabAlignmentName(tabStop.getAlignment()));
    }

    /**
     * The color index doubles as the pattern code. Solid (1) shows only the foreground color,
     * Clear (0) only the background, and any other code shows both. The getSchemeName value is the
     * foreground's theme name, and getFontName is the background's.
     */
    private static String describePattern(StyleAttributes shading) {
        StringBuilder b = new StringBuilder();

        if (shading.getColorIndex() == 1) {
            appendSeparated(b, StringUtils.format("Pattern: {0} ({1})", getPatternName(shading.getColorIndex()), describeColor(shading.getForegroundColor(), shading.getSchemeName())));
        } else if (shading.getColorIndex() == 0) {
            appendSeparated(b, StringUtils.format("Pattern: {0} ({1})", getPatternName(shading.getColorIndex()), describeColor(shading.getBackgroundColor(), shading.getFontName())));
        } else {
            appendSeparated(b, StringUtils.format("Pattern: {0} ({1} Foreground, {2} Background)", getPatternName(shading.getColorIndex()),
                    describeColor(shading.getForegroundColor(), shading.getSchemeName()), describeColor(shading.getBackgroundColor(), shading.getFontName())));
        }

        return b.toString();
    }

    private static String getAlignmentName(int alignment) {
        switch (alignment) {
            case 0:
            {
                return "Left";
            }
            case 1:
                return "Centered";
            case 2:
                return "Right";
            default:
                return "?";
        }
    }

    /**
     * Rule 2 is a line multiple in 240ths: 240 is "Single", 480 is "Double", and 360 gives "1.5
     * lines". Any other rule is a twips value shown in points, with rule 1 as "Exactly" and the
     * rest as "At least" (300 gives 15.0 pt).
     */
    private static String describeLineSpacing(LineSpacing lineSpacing) {
        switch (lineSpacing.getLineRule()) {
            case 2:
            {
                if (lineSpacing.getLineValue() == 240)
                    return "Single";

                if (lineSpacing.getLineValue() == 480)
                    return "Double";

                return StringUtils.format("{0} lines", lineSpacing.getLineValue() / 240.0);
            }
            default:
                return StringUtils.format("{0} {1} pt", lineSpacing.getLineRule() == 1 ? "Exactly" : "At least", lineSpacing.getLineValue() / 20.0);
        }
    }

    private static String getVerticalAlignmentName(int alignment) {
        switch (alignment) {
            case 0:
                return "Baseline";
            case 1:
                return "Superscript";
            case 2:
                return "Subscript";
            default:
                return "";
        }
    }

    /**
     * Adds a "Not " prefix when the toggle is off.
     */
    private static String negateIfFalse(ToggleValue v, String label) {
        return v.isEnabled() ? label : StringUtils.format("Not {0}", label);
    }

    private static String chooseText(boolean value, String trueLabel, String falseLabel) {
        return value ? trueLabel : falseLabel;
    }

    /**
     * Unknown pattern codes give "", which leaves the "Pattern: " text without a name.
     */
    private static String getPatternName(int pattern) {
        switch (pattern) {
            case 0:
                return "Clear";
            case 1:
                return "Solid (100%)";
            case 4:
                return "20%";
            case 14:
                return "Dk Horizontal";
            case 18:
                return "Dk Grid";
            case 24:
                return "Lt Grid";
            case 25:
                return "Lt Trellis";
            case 37:
                return "12.5%";
            case 51:
                return "62.5%";
            default:
                return "";
        }
    }

    /**
     * Unknown line styles give "", so the border text starts with its color.
     */
    private static String getBorderStyleName(int lineStyle) {

        switch (lineStyle) {
            case 1:
                return "Single solid line";
            case 6:
                return "Dotted";
            case 7:
                return "Dashed (large gap)";
            case 9:
                return "Dash dot dot";
            case 10:
                return "Triple solid lines";
            case 21:
                return "Double wavy";
            case 22:
                return "Dashed (small gap)";
            case 23:
                return "Dash dot (stroked)";
            default:
                return "";
        }
    }

    /**
     * Described in this order: between (1390) and bar (1400) borders first, then the four sides. A
     * missing border yields "" and is skipped.
     */
    private static String describeBorders(PropertyBag2 attrs) {
        StringBuilder b = new StringBuilder();

        BorderDescriptor insideH = (BorderDescriptor) attrs.get(1390);
        BorderDescriptor insideV = (BorderDescriptor) attrs.get(1400);
        appendSeparated(b, describeBorder("Between", insideH));
        appendSeparated(b, describeBorder("Bar", insideV));

        BorderDescriptor left = (BorderDescriptor) attrs.get(1360);
        BorderDescriptor right = (BorderDescriptor) attrs.get(1380);
        BorderDescriptor top = (BorderDescriptor) attrs.get(1350);
        BorderDescriptor bottom = (BorderDescriptor) attrs.get(1370);
        // four equal sides are described as a single box
        if (left == null || !(bordersEqual(left, right) && bordersEqual(left, top) && bordersEqual(left, bottom))) {
            appendSeparated(b, describeBorder("Top", top));
            appendSeparated(b, describeBorder("Bottom", bottom));
            appendSeparated(b, describeBorder("Left", left));
            appendSeparated(b, describeBorder("Right", right));

        } else {
            appendSeparated(b, describeBorder("Box", left));
        }

        return b.toString();
    }

    /**
     * Line width is printed as getLineWidth returns it, without any unit conversion.
     */
    private static String describeBorder(String name, BorderDescriptor border) {
        if (border == null)
            return "";

        return StringUtils.format("{0}: ({1}{2}, {3}, {4} pt Line width)", name, border.isShadowed() ? "Shadowed " : "", getBorderStyleName(border.getLineStyle()),
                describeColor(border.getColor(), border.getThemeColorName()), border.getLineWidth());
    }

    /**
     * A theme name takes priority over the stored value. Without one, the value must be a
     * ColorValue, which is reported as "Auto", as a name from colorNames, or as its RGB
     * components.
     */
    private static String describeColor(Object value, Object themeName) {
        String name;
        if (themeName == null) {
            ColorValue color = (ColorValue) value;
            if (color.isAuto())
                return "Auto";

            if (StringHelper.hasText(name = TypeCaster.get(colorNames, (ColorValue) value)))
                return name;

            return StringUtils.format("Custom Color(RGB({0},{1},{2}))", color.getR(), color.getG(), color.getB());
        } else {
            // theme colors are identified by their position in themeColorNames
            switch (themeColorNames.indexOf((String) themeName)) {
                case 0:
                {
                    return "Accent 1";
                }
                case 1:
                    return "Accent 2";
                case 2:
                    return "Accent 3";
                case 3:
                    return "Accent 4";
                case 4:
                    return "Accent 5";
                case 5:
                    return "Accent 6";
                case 6:
                    return "Text 1";
                case 7:
                    return "Text 2";
                case 8:
                    return "Background 1";
                case 9:
                    return "Background 2";
                default:
                    return "";
            }
        }
    }

    /**
     * Unknown underline codes give "", which describeRunFormat drops.
     */
    private static String getUnderlineName(int ulType) {
        switch (ulType) {
            case 1:
                return "Underline";
            case 3:
                return "Double underline";
            case 4:
                return "Dotted underline";
            case 6:
                return "Thick underline";
            case 7:
                return "Dashed underline";
            case 9:
                return "Dot-dash underline";
            case 10:
                return "Dot-dot-dash underline";
            case 11:
                return "Wave underline";
            case 43:
                return "Wave double underline";
            default:
                return "";
        }
    }

    /**
     * This is the only joiner in the class, so the ", " separator never leads the text or appears
     * twice.
     */
    private static void appendSeparated(StringBuilder b, String s) {
        if (!StringHelper.hasText(s))
            return;

        if (b.length() > 0)
            TypeCaster.append(b, ", ");

        TypeCaster.append(b, s);
    }

    /**
     * Line width is compared approximately through MathUtil.approxEquals and every other field
     * exactly. The left-hand color must be non-null for equals to be called.
     */
    private static boolean bordersEqual(BorderDescriptor lhs, BorderDescriptor rhs) {
        return lhs != null && rhs != null && lhs.getLineStyle() == rhs.getLineStyle() && MathUtil.approxEquals(lhs.getLineWidth(), rhs.getLineWidth()) && lhs.getColor().equals(rhs.getColor())
                && lhs.getFrameSpace() == rhs.getFrameSpace() && lhs.isShadowed() == rhs.isShadowed() && StringUtils.equal(lhs.getThemeColorName(), rhs.getThemeColorName())
                && StringUtils.equal(lhs.getSecondaryThemeColor(), rhs.getSecondaryThemeColor()) && StringUtils.equal(lhs.getArtStyle(), rhs.getArtStyle());
    }

    // 56.69... twips per millimetre
    private static double twipsToCentimeters(final int value) {
        // Divides by twips per millimetre, then by 10 to get centimetres, and rounds to 2 places.
        // For example, 1440 twips gives 25.4 mm, which prints as 2.54 cm.
        return MathFunctions.round((double) value / 56.69291338582678 / 10, 2);
    }

    /**
     * The divisors are twips per unit: 1440 per inch, about 566.93 per cm, about 56.69 per mm, 20
     * per point and 240 per pica. An unknown kind gives NaN.
     */
    private static double convertToUnits(final int kind, final int value) {
        switch (kind) {
            case 0: // inches
                return value / 1440.0;
            case 1: // centimetres
                return value / 566.9291338582677;
            case 2: // millimetres
                return value / 56.69291338582678;
            case 3: // points
                return value / 20.0;
            case 4: // picas
                return (double) value / 240.0;
            default: {
                return Double.NaN;
            }
        }
    }

    /**
     * Rounding depends on the unit: 2 places for inches and cm, 1 for mm and picas, and 0 for
     * points. For example, kind 0 with 720 gives 0.5". An unknown kind gives "".
     */
    private static String formatLength(final int kind, final int value) {
        final double converted = convertToUnits(kind, value);
        switch (kind) {
            case 0:
                return StringUtils.format("{0}\"", MathFunctions.round(converted, 2));
            case 1:
                return StringUtils.format("{0} cm", MathFunctions.round(converted, 2));
            case 2:
                return StringUtils.format("{0} mm", MathFunctions.round(converted, 1));
            case 3:
                return StringUtils.format("{0} pt", MathFunctions.round(converted, 0));
            case 4:
                return StringUtils.format("{0} pi", MathFunctions.round(converted, 1));
            default: {
                return "";
            }
        }
    }

}
