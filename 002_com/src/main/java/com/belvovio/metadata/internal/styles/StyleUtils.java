package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.core.formats.styles.internal.ColorValue;
import com.belvovio.metadata.internal.core.formats.styles.internal.NameTable;
import com.belvovio.metadata.internal.core.formats.styles.internal.SplitOptions;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.core.formats.styles.internal.StringUtils;
import com.belvovio.metadata.internal.core.formats.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.core.formats.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.core.formats.styles.ref.WidthCounter;

/**
 * Converts formatting codes to and from their keyword names, plus text helpers.
 */
final class StyleUtils {
    private static final NameTable STYLE_KEYWORDS = new NameTable(
        "left", "right", "center", "justify", "decimal", "bar",
        "list", "clear", "none", "dots", "dashes", "line", "heavy", "middledot",
        "inline", "topbottom", "square", "tight", "through",
        "margin", "page", "column", "character",
        "leftmargin", "rightmargin", "insidemargin", "outsidemargin", "paragraph", "topmargin", "bottommargin",
        "top", "middle", "bottom", "rtl", "ltr", "h1", "h2", "h3", "h4", "h5", "h6",
        "-aw-start", "around", "auto", "no-wrap-beside", "at-least", "exactly", "inside", "outside");

    static String collapseLeadingSpace(String text) {
        return collapseSpaces(text, true, false, false);
    }

    static String collapseTrailingSpace(String text, boolean completeWhitespace) {
        return collapseSpaces(text, false, true, completeWhitespace);
    }

    static String collapseAllSpace(String text, boolean completeWhitespace) {
        return collapseSpaces(text, true, true, completeWhitespace);
    }

    static boolean containsWhitespace(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c;
            if (isWhitespace(c = text.charAt(i)))
                return true;
        }

        return false;
    }

    static boolean hasNonWhitespace(String text, boolean completeWhitespace) {
        for (int i = 0; i < text.length(); i++) {
            char c;
            boolean isWhitespace;
            if (!(isWhitespace = (c = text.charAt(i)) == '\n' ? completeWhitespace : isWhitespace(c)))
                return true;
        }

        return false;
    }

    static boolean isWhitespace(char c) {
        return c == '\t' || c == '\n' || c == '\f' || c == '\r' || c == ' ';
    }

    static String sanitizeUriText(String text) {
        if (!StringUtils.isNotEmpty(text)) {
            return text;
        }
        else {
            int startIndex;
            for (startIndex = 0; startIndex < text.length() && (isNonTabControl(text.charAt(startIndex)) || isWhitespace(text.charAt(startIndex))); ++startIndex)
                ;

            int lenOfFinalWS;
            for (lenOfFinalWS = 0; lenOfFinalWS < text.length() - startIndex && (isNonTabControl(text.charAt(text.length() - 1 - lenOfFinalWS)) || isWhitespace(text.charAt(text.length() - 1 - lenOfFinalWS))); ++lenOfFinalWS)
                ;

            int newTextLen;
            if ((newTextLen = text.length() - startIndex - lenOfFinalWS) == 0) {
                return "";
            }
            else {
                StringBuilder builder = new StringBuilder(newTextLen);

                for (int i = startIndex; i < startIndex + newTextLen; ++i) {
                    char ch;
                    if ((ch = text.charAt(i)) == '"') {
                        TypeCaster.append(builder, "%22");
                    }
                    else {
                        if (ch != '\n' && ch != '\r' && ch != '\t') {
                            builder.append(ch);
                        }

                    }
                }

                return builder.toString();
            }
        }
    }

    static String toHexColor(ColorValue color) {
        return StringUtils2.format("#{0:X2}{1:X2}{2:X2}", color.getRed(), color.getGreen(), color.getBlue());
    }

    static String justifyAlignmentName(int alignment) {
        switch(alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
            case 4:
                return "justify";
            default:
                return "left";
        }
    }

    static String tabAlignmentName(int alignment) {
        switch(alignment) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            case 3:
                return "decimal";
            case 4:
                return "bar";
            case 6:
                return "list";
            case 7:
                return "clear";
            default:
                return "";
        }
    }

    static boolean parseTabAlignment(String value, WidthCounter target) {
        switch(STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))) {
            case 0:
                target.set(0);
                return true;
            case 1:
                target.set(2);
                return true;
            case 2:
                target.set(1);
                return true;
            case 4:
                target.set(3);
                return true;
            case 5:
                target.set(4);
                return true;
            case 6:
                target.set(6);
                return true;
            case 7:
                target.set(7);
                return true;
            default:
                target.set(0);
                return false;
        }
    }

    static String tabLeaderName(int leader) {
        switch(leader) {
            case 0:
                return "none";
            case 1:
                return "dots";
            case 2:
                return "dashes";
            case 3:
                return "line";
            case 4:
                return "heavy";
            case 5:
                return "middledot";
            default:
                return "";
        }
    }

    static boolean parseTabLeader(String value, WidthCounter target) {
        switch(STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))) {
            case 8:
                target.set(0);
                return true;
            case 9:
                target.set(1);
                return true;
            case 10:
                target.set(2);
                return true;
            case 11:
                target.set(3);
                return true;
            case 12:
                target.set(4);
                return true;
            case 13:
                target.set(5);
                return true;
            default:
                target.set(0);
                return false;
        }
    }

    static String wrapTypeName(int wrapType) {
        switch(wrapType) {
            case 0:
                return "inline";
            case 1:
                return "topbottom";
            case 2:
                return "square";
            case 3:
                return "none";
            case 4:
                return "tight";
            case 5:
                return "through";
            default:
                return "";
        }
    }

    static boolean parseWrapType(String value, WidthCounter target) {
        switch(STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))) {
            case 8:
                target.set(3);
                return true;
            case 14:
                target.set(0);
                return true;
            case 15:
                target.set(1);
                return true;
            case 16:
                target.set(2);
                return true;
            case 17:
                target.set(4);
                return true;
            case 18:
                target.set(5);
                return true;
            default:
                target.set(3);
                return false;
        }
    }

    static String horizontalRelativeName(int value) {
        switch(value) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "column";
            case 3:
                return "character";
            case 4:
                return "leftmargin";
            case 5:
                return "rightmargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseHorizontalRelative(String value, WidthCounter target) {
        switch(STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))) {
            case 19:
                target.set(0);
                return true;
            case 20:
                target.set(1);
                return true;
            case 21:
                target.set(2);
                return true;
            case 22:
                target.set(3);
                return true;
            case 23:
                target.set(4);
                return true;
            case 24:
                target.set(5);
                return true;
            case 25:
                target.set(6);
                return true;
            case 26:
                target.set(7);
                return true;
            default:
                target.set(2);
                return false;
        }
    }

    static String verticalRelativeName(int value) {
        switch(value) {
            case 0:
                return "margin";
            case 1:
                return "page";
            case 2:
                return "paragraph";
            case 3:
                return "line";
            case 4:
                return "topmargin";
            case 5:
                return "bottommargin";
            case 6:
                return "insidemargin";
            case 7:
                return "outsidemargin";
            default:
                return "";
        }
    }

    static boolean parseVerticalRelative(String value, WidthCounter target) {
        switch(STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))) {
            case 11:
                target.set(3);
                return true;
            case 19:
                target.set(0);
                return true;
            case 20:
                target.set(1);
                return true;
            case 25:
                target.set(6);
                return true;
            case 26:
                target.set(7);
                return true;
            case 27:
                target.set(2);
                return true;
            case 28:
                target.set(4);
                return true;
            case 29:
                target.set(5);
                return true;
            default:
                target.set(2);
                return false;
        }
    }

    static String horizontalAlignName(int align) {
        switch(align) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "left";
        }
    }

    static String verticalAlignName(int align) {
        switch(align) {
            case 0:
                return "top";
            case 1:
                return "middle";
            case 2:
                return "bottom";
            default:
                return "middle";
        }
    }

    static String horizontalAlignNameCentered(int align) {
        switch(align) {
            case 0:
                return "left";
            case 1:
                return "center";
            case 2:
                return "right";
            default:
                return "center";
        }
    }

    static boolean isSameOrAncestor(Node2 a, Node2 b) {
        if (a != null && b != null) {
            return a == b ? true : b.hasAncestor(a);
        }
        else {
            return false;
        }
    }

    static int tryParseInt(String text) {
        if (text == null) {
            return Integer.MIN_VALUE;
        }
        else {
            int value;
            return (value = parseIntValue(text)) >= 0 ? value : Integer.MIN_VALUE;
        }
    }

    private static int parseIntValue(String text) {
        if (text == null) {
            return Integer.MIN_VALUE;
        }
        else {
            int pos = 0;

            int sign;
            for (sign = 1; pos < text.length() && isWhitespace(text.charAt(pos)); ++pos) {
            }

            if (pos >= text.length()) {
                return Integer.MIN_VALUE;
            }
            else if (text.charAt(pos) == '-') {
                sign = -1;
                ++pos;
            }
            else if (text.charAt(pos) == '+') {
                ++pos;
            }

            if (pos >= text.length()) {
                return Integer.MIN_VALUE;
            }
            else if (!StringUtils.isDigit(text.charAt(pos))) {
                return Integer.MIN_VALUE;
            }
            else {
                long value = 0L;

                while (pos < text.length()) {
                    if (!StringUtils.isDigit(text.charAt(pos))) {
                        if (sign > 0) {
                            return (int) value;
                        }
                        else {
                            return -(int) value;
                        }
                    }

                    value = value * 10L + (text.charAt(pos) - 48);
                    ++pos;
                    if (value > 2147483647L) {
                        if (sign > 0) {
                            return Integer.MAX_VALUE;
                        }
                        else {
                            return -2147483647;
                        }
                    }
                }

                if (sign > 0) {
                    return (int) value;
                }
                else {
                    return -(int) value;
                }
            }
        }
    }

    static int parseIntClamped(String text, int minVal, int maxVal) {
        int value;
        if ((value = parseIntValue(text)) < minVal) {
            return minVal;
        }
        else {
            return value > maxVal ? maxVal : value;
        }
    }

    static boolean isOnlyBreakNodes(ParagraphNode para) {
        boolean found = false;

        for (Node2 node = para.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof ShapeNode)) {
                return false;
            }

            ShapeNode shape = (ShapeNode) node;
            if (shape.getFillMode() != 3) {
                return false;
            }

            found = true;
        }

        return found;
    }

    static boolean isOnlyFormFeeds(ParagraphNode para) {
        boolean found = false;

        for (Node2 node = para.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (!(node instanceof FieldFormat)) {
                return false;
            }

            String text = node.getText();

            for (int i = 0; i < text.length(); ++i) {
                if (text.charAt(i) != '\f' && text.charAt(i) != '\u000e') {
                    return false;
                }

                found = true;
            }
        }

        return found;
    }

    static boolean isEmptyFieldRun(ParagraphNode para) {
        for (Node2 node = para.getFirstChild(); node != null; node = node.getNextNode()) {
            if (node.getNodeType() != 21) {
                return false;
            }

            TextRun run;
            if (StringUtils.isNotEmpty((run = (TextRun) node).getText())) {
                return false;
            }

            if (run.getFormatting().getAttribute(885) != null) {
                return false;
            }
        }

        return true;
    }

    static PropertySet getBorderStyle(ParagraphNode para) {
        return para == null ? null : para.getPropertySet(275);
    }

    static boolean hasVisibleBorder(ParagraphNode para, PropertySet borderProps) {
        return para.isHidden() ? false : (!borderProps.contains(1310) || borderProps.getLineStyle() != 0) && (!borderProps.contains(1430) || borderProps.getLineWidth() != 0) ? borderProps.isVisible() : false;
    }

    static boolean canMergeBorders(ParagraphNode para1, PropertySet border1Props, ParagraphNode para2, PropertySet border2Props) {
        if (para1 != null && para2 != null) {
            return !para1.getFormat().hasBorders() || hasVisibleBorder(para1, border1Props) || hasVisibleBorder(para2, border2Props);
        }
        else {
            return true;
        }
    }

    static boolean isKnownBlockTag(String tag) {
        return "p".equals(tag) || isBlockTag(tag);
    }

    static boolean isBlockTag(String tag) {
        switch (STYLE_KEYWORDS.indexOf(tag)){
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                return true;
            default:
                return false;
        }
    }

    static String toPercentHex(int value) {
        return "%" + StringConverter.toHex(value);
    }

    static int resolveVerticalAlign(String value, boolean rtl) {
        if (!StringUtils.isNotEmpty(value)) {
            return rtl ? 4 : 3;
        }
        else {
            switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
                case 0:
                    return 3;
                case 1:
                    return 4;
                case 3:
                case 41:
                    return rtl ? 4 : 3;
                default:
                    return 1;
            }
        }
    }

    static String textWrapName(int wrapType) {
        switch(wrapType) {
            case 1:
            case 4:
            case 5:
                return "no-wrap-beside";
            case 2:
                return "around";
            default:
                return "none";
            case 0:
                return "auto";
        }
    }

    static int parseTextWrapCode(String value) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 42:
                return 2;
            case 43:
                return 0;
            case 44:
                return 1;
            default:
                return 3;
        }
    }

    static String paragraphRelativeName(int value) {
        switch(value) {
            case 1:
                return "page";
            case 2:
                return "paragraph";
            default:
                return "";
        }
    }

    static boolean parseFlagState(String value, WidthCounter target) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 20:
                target.set(1);
                return true;
            case 27:
                target.set(2);
                return true;
            default:
                target.set(0);
                return false;
        }
    }

    static String relativeAnchorName(int value) {
        switch(value) {
            case 0:
                return "margin";
            case 1:
                return "page";
            default:
                return "column";
        }
    }

    static int parseRelativeFromCode(String value) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 20:
                return 1;
            case 21:
                return 2;
            default:
                return 0;
        }
    }

    static String lineRuleName(int value) {
        return 0 == value ? "at-least" : "exactly";
    }

    static int parseLineRuleCode(String value) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 45:
                return 0;
            case 46:
                return 1;
            default:
                return 2;
        }
    }

    static String horizontalPositionName(int value) {
        switch(value) {
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "inside";
            case 5:
                return "outside";
            default:
                return "";
        }
    }

    static int parseHorizontalPositionCode(String value) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 1:
                return 3;
            case 2:
                return 2;
            case 47:
                return 4;
            case 48:
                return 5;
            default:
                return 0;
        }
    }

    static String verticalPositionName(int value) {
        switch(value) {
            case 1:
                return "top";
            case 2:
                return "center";
            case 3:
                return "bottom";
            case 4:
                return "inside";
            case 5:
                return "outside";
            default:
                return "";
        }
    }

    static int parseVerticalPositionCode(String value) {
        switch (STYLE_KEYWORDS.indexOf(StringUtils2.normalize(value))){
            case 2:
                return 2;
            case 30:
                return 1;
            case 32:
                return 3;
            case 47:
                return 4;
            case 48:
                return 5;
            default:
                return 0;
        }
    }

    static String[] splitWhitespace(String value) {
        return StringUtils2.split(value, new char[]{' ', '\t', '\n'}, SplitOptions.REMOVE_EMPTY_ENTRIES);
    }

    private static String collapseSpaces(String text, boolean stripControlChars, boolean isTrailing, boolean wholeWhitespace) {
        // while set, whitespace is dropped because no text has been seen yet
        boolean atStart = wholeWhitespace;
        // true when the previous kept character was not whitespace
        boolean inSpace = true;
        StringBuilder sb = null;

        for (int pos = 0; pos < text.length(); ++pos) {
            char ch = text.charAt(pos);
            boolean keep = true;
            boolean isSpace = false;
            boolean isControl = stripControlChars && isNonTabControl(ch);
            boolean isWs = !isControl && isTrailing && isWhitespace(ch);
            if (isWs) {
                if (!atStart && inSpace) {
                    isSpace = ch != ' ';
                }
                else {
                    keep = false;
                }

                inSpace = false;
            }
            else if (isControl) {
                keep = false;
            }
            else {
                atStart = false;
                inSpace = true;
            }

            boolean skip = keep && !isSpace ? false : true;
            if (skip && sb == null) {
                sb = new StringBuilder(text.length());
                sb.append(text, 0, pos + 0);
            }

            if (keep) {
                if (isSpace) {
                    sb.append(' ');
                }
                else if (sb != null) {
                    sb.append(ch);
                }
            }
        }

        if (sb != null) {
            return sb.toString();
        }
        else {
            return text;
        }
    }

    private static boolean isNonTabControl(char ch) {
        return ch > 0 && ch <= 31 && ch != '\t' && ch != '\n';
    }
}
