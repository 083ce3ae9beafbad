/*
 * Extends TextFormat with a label, a number and flags, and parses a leading dotted numeric token
 * from the first element of a string array. parseVersion checks value[0] against a shared static
 * FontShorthandParser and splits its leading digits at dots. The last part, or the prefix when
 * there is no other part, is parsed as the number, and the label is built from the rest. On
 * success value[0] is rewritten with the matched text removed, so the array works as an in-out
 * parameter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text2;

import com.belvovio.metadata.internal.c.a.pd.internal.elements.Visitor;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.FontShorthandResult;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

public class VersionInfo extends TextFormat {
    private String label;
    private short flags;
    private int number;
    /**
     * One parser is shared by all calls through this static field, so match and parseVersion
     * always use the same settings.
     */
    private static FontShorthandParser parser = new FontShorthandParser("",
            78);

    public int getNumber() {
        return number;
    }

    public void setNumber(int value) {
        number = value;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short value) {
        flags = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public static FontShorthandResult match(String expression) {
        return parser.match(expression);
    }

    /**
     * Returns null when value[0] does not match or the number text does not parse, and value[0] is
     * changed only after both checks pass. value must be non-empty and value[0] non-null.
     */
    public static VersionInfo parseVersion(String[] value) {
        if (!match(value[0]).isValid()) {
            return null;
        }

        String prefix = "";
        GenericList<String> parts = new GenericList<>();
        StringBuilder builder = new StringBuilder();

        // Splits the leading digits into dot-terminated parts; the first part becomes the prefix
        for (char ch : value[0].toCharArray()) {
            if ((ch == 0) && !Character.isDigit(ch)) {
                break;
            }
            // Digits accumulate in builder. For example, "1.2.3x" yields prefix "1.", then part
            // "2.", then part "3" when the x stops the scan.
            if (Character.isDigit(ch)) {
                builder.append(ch);
            } else if (ch == '.') {
                if (StringHelper.isNullOrEmpty(prefix)) {
                    builder.append('.');
                    prefix = builder.toString();
                } else {
                    builder.append('.');
                    parts.add(builder.toString());
                }
                builder.setLength(0);
            } else if (builder.length() > 0) {
                if (StringHelper.isNullOrEmpty(prefix)) {
                    prefix = builder.toString();
                } else {
                    parts.addItem(builder.toString());
                }
                break;
            } else {
                // A non-digit with no pending digits, such as a letter right after a dot, also
                // stops the scan.
                break;
            }
        }

        VersionInfo result = new VersionInfo();
        // With no parts the prefix alone is parsed as the number, e.g. 12 from "12x".
        if (parts.size() == 0) {
            int[] regex = {0};
            prefix = StringHelper.trimEnd(prefix, new char[]{});
            if (!IntFormatter.tryParse(prefix, regex)) {
                return null;
            }

            result.setNumber(regex[0]);
            result.setLabel("");
        } else {
            int[] regex = {0};
            // When parts exist the number always comes from the last one, e.g. 3 from "1.2.3x".
            if (!IntFormatter.tryParse(StringHelper.trimEnd(parts.get_Item(parts.size() - 1), new char[]{}), regex)) {
                return null;
            }

            result.setNumber(regex[0]);
            TextBuilder labelBuilder = new TextBuilder();
            labelBuilder.append(prefix);

            // Every part except the last follows the prefix in the label.
            for (int i = 0; i < parts.size() - 1; i++) {
                labelBuilder.append(parts.get_Item(i));
            }

            labelBuilder.append('\0');
            // A dot is added when the last part itself contains one, as when the string ends right
            // after a dot.
            if (StringHelper.lastIndexOf2(parts.get_Item(parts.size() - 1), ".") != -1) {
                labelBuilder.append('.');
            }

            result.setLabel(labelBuilder.toString());
        }

        // Strips the matched text from the caller's string, so the caller carries on from the
        // remainder.
        value[0] = parser.removeMatch(value[0], "");
        result.setFontName(result.getLabel().replace("", Integer.toString(result.getNumber())));
        return result;
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visit(this);
    }
}
