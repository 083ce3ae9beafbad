/*
 * Converts between strings and Color2 values, accepting only String as the other type. parseColor
 * tries these forms in order: a known color name, a "#" or "0x" hex literal, then a list of one,
 * three or four integers split on the culture's list separator. Non-"#" results are swapped for a
 * matching named color when one exists. convertTo writes a color back out as empty, a name, or a
 * separator-joined component list.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ReflectedType;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Comparator;

public class ColorConverter {
    /**
     Returns a value indicating whether this converter can convert an object in
     the given source type to a <see cref="T:System.Drawing.Color" />.
     <b>true</b> if this converter can perform the
     conversion; otherwise, <b>false</b>.
     */
    public boolean canConvertFrom(ReflectedType classType) {
        return classType.isSameType(ValueConverter.getTypeInfo(String.class));
    }

    /**
     * Returns whether this converter can convert the object to the
     * specified type.
     */
    public boolean canConvertTo(ReflectedType destinationType) {
        return destinationType.isSameType(ValueConverter.getTypeInfo(String.class));
    }

    static Color2 parseColor(String value, CultureInfo culture) {
        // A null culture falls back to the invariant culture, so the list separator and integer
        // parsing stay predictable.
        if (culture == null) {
            culture = CultureInfo.getInvariantCulture();
        }
        value = StringHelper.trim(value);
        if (value.length() == 0) {
            // An empty or blank input returns a copy of Color2.empty rather than throwing.
            return Color2.empty.copy();
        }
        // Any input starting with a letter takes only the name path. A bare hex string such as
        // "FF0000" is therefore tried as a KnownColor name and fails with "Invalid color name",
        // never reaching hex parsing.
        if (Character.isLetter(value.charAt(0))) {
            int known;
            try {
                known = (int) EnumUtils.parse(KnownColor.class, value, Boolean.valueOf(true));
            } catch (RuntimeException e) {
                String msg = StringHelper.format("Invalid color name '{0}'.", new Object[]{value});
                throw new RuntimeException(msg, new FormatException2(msg, e));
            }
            return ColorLookup.fromArgb(known);
        }
        String separator = culture.getTextInfo().getListSeparator();
        Color2 color = Color2.empty.copy();
        boolean isFormat1 = false;
        // Hex parsing runs only when the separator is absent. Otherwise color stays empty and the
        // list parser below takes over.
        if (value.indexOf(separator) == -1) {
            isFormat1 = value.charAt(0) == '#';
            int index = isFormat1 ? 1 : 0;
            boolean isFormat2 = false;
            // "#0x..." sets both flags; the index then skips three characters.
            if (value.length() > index + 1 && value.charAt(index) == '0') {
                isFormat2 = value.charAt(index + 1) == 'x' || value.charAt(index + 1) == 'X';
                if (isFormat2) {
                    index += 2;
                }
            }
            if (isFormat1 || isFormat2) {
                value = value.substring(index);
                // Only plain "0x" input is padded to five digits. So "0x1F" becomes "0001F",
                // parses to 31 with alpha 0, and never reaches the one- or two-digit cases.
                if (!isFormat1 && isFormat2 && value.length() < 5) {
                    value = StringHelper.padLeft(value, 5, '0');
                }
                int argb = 0;
                // 515 selects hexadecimal parsing
                try {
                    switch (value.length()) {
                        case 1:
                        case 2:
                            argb = IntFormatter.parseInt(value, 515);
                            break;
                        // Three digits double each nibble and force full alpha: "#F0A" gives FF,
                        // 00, AA, which becomes 0xFFFF00AA.
                        case 3:
                            String r = CharHelper.charToString(value.charAt(0));
                            String g = CharHelper.charToString(value.charAt(1));
                            String b = CharHelper.charToString(value.charAt(2));
                            argb = (IntFormatter.parseInt(r + r, 515) << 16) + (IntFormatter
                                    .parseInt(g + g, 515) << 8) + IntFormatter.parseInt(b + b, 515) | 0xff000000;
                            break;
                        default:
                            argb = IntFormatter.parseInt(value, 515);
                            break;
                    }

                } catch (RuntimeException e) {
                    String msg = StringHelper.format("Invalid Int32 value '{0}'.", new Object[]{value});
                    throw new RuntimeException(msg, e);
                }
                // Six digits with no alpha byte become opaque: "#FF0000" gives 0xFFFF0000. Inputs
                // under three digits, such as "#1F" giving 31, and the combined "#0x" form with
                // six digits are masked to 24 bits instead.
                if (value.length() >= 3 && (value.length() != 6 || !isFormat1 || !isFormat2)) {
                    if (value.length() == 6 && argb >> 24 == 0) {
                        argb |= 0xff000000;
                    }
                } else {
                    argb &= 0xffffff;
                }
                Color2.fromArgbValue(argb).copyTo(color);
            }
        }
        // Reached when no hex branch set the color. For example, "255" with no separator yields
        // one part, which is taken as a raw ARGB value.
        if (color.isEmpty()) {
            String[] textArray2 = StringHelper.split(value, separator.toCharArray());
            int[] valueArray = new int[textArray2.length];
            for (int i = 0; i < valueArray.length; i++) {
                valueArray[i] = IntFormatter.parseInt(textArray2[i], culture);
            }
            // Three parts give an opaque RGB color and four give A, R, G, B. Two parts, or more
            // than four, throw.
            switch (textArray2.length) {
                case 1:
                    Color2.fromArgbValue(valueArray[0]).copyTo(color);
                    break;
                case 3:
                    Color2.fromRgb(valueArray[0], valueArray[1], valueArray[2]).copyTo(color);
                    break;
                case 4:
                    Color2.fromArgb(valueArray[0], valueArray[1], valueArray[2], valueArray[3]).copyTo(color);
                    break;
                default:
                    throw new ArgumentException2(value + " is not a valid color value.");
            }
        }
        // "#" input keeps its raw color. Other results are replaced by a known named color when
        // ColorLookup finds a match.
        if (!color.isEmpty() && !isFormat1) {
            Color2 color2 = ColorLookup.fromColor(color.copy()).copy();
            if (!color2.isEmpty()) {
                return color2;
            }
        }
        return color;
    }

    public Object convertFrom(CultureInfo culture, Object value) {
        // Non-string input reaches parseColor as null.
        return parseColor((value instanceof String) ? (String) value : null, culture);
    }

    public Object convertTo(CultureInfo culture, Object value, ReflectedType destinationType) {
        if (value instanceof Color2) {
            Color2 color = ((Color2) value).copy();
            if (destinationType.isSameType(ValueConverter.getTypeInfo(String.class))) {
                // Empty becomes "", and system or named colors become their name. Any other color
                // becomes "A, R, G, B", with A left out when it is 255. For example, A=128, R=255,
                // G=0, B=0 with "," gives "128, 255, 0, 0".
                if (Color2.areEqual(color, Color2.empty)) {
                    return "";
                }
                if (color.isSystemColor() || color.isNamedColor()) {
                    return color.getName();
                }
                String str = culture.getTextInfo().getListSeparator();
                StringBuilder builder = new StringBuilder();
                if ((color.getA() & 0xFF) != 0xff) {
                    builder.append(color.getA() & 0xFF);
                    builder.append(str);
                    builder.append(" ");
                }
                builder.append(color.getR() & 0xFF);
                builder.append(str);
                builder.append(" ");
                builder.append(color.getG() & 0xFF);
                builder.append(str);
                builder.append(" ");
                builder.append(color.getB() & 0xFF);
                return builder.toString();
            }
        }
        // Reached for a non-Color2 value or a non-String destination type.
        throw new NotSupportedException3();
    }

    /**
     * Orders colors by name using a current-culture comparison. Both arguments must be Color2, or
     * the casts throw.
     */
    static final class ColorNameComparer implements Comparator {
        @Override
        public int compare(Object obj, Object obj2) {
            return StringHelper.compareCurrentCulture(((Color2) obj).getName(), ((Color2) obj2).getName());
        }
    }
}
