package com.belvovio.metadata.internal.c.a.pd.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 Translates colors to and from GDI(+) <see cref="T:System.Drawing.Color" /> structures.
 */
public final class ColorTranslator {
    /**
     * The order of these names must match the case labels in fromName.
     */
    private static final AttributeNameSet colorNames = new AttributeNameSet("buttonface", "threedface", "buttonhighlight", "threedlightshadow", "buttonshadow", "captiontext", "threeddarkshadow", "threedhighlight", "background", "buttontext", "infobackground", "lightgrey");

    private ColorTranslator() {
    }

    /**
     * Translates a HTML color to the corresponding <see cref="T:System.Drawing.Color" /> structure.
     *
     * @param html The HTML color name or value.
     * @return The color structure that will be associated with the given name.
     */
    public static Color2 fromName(String html) {
        if (html == null || html.length() == 0) {
            return Color2.empty.copy();
        }
        // A few HTML and CSS aliases map to system colors or to LightGrey; any other text goes
        // through ColorConverter with the invariant culture, so "#RRGGBB" and known color names
        // work too.
        switch (colorNames.indexOf(StringHelper.concatCulture(html))) {
            case 0:
            case 1: {
                return SystemColors.buttonFace();
            }
            case 2:
            case 3: {
                return SystemColors.buttonHighlight();
            }
            case 4: {
                return SystemColors.buttonShadow();
            }
            case 5: {
                return SystemColors.captionText();
            }
            case 6: {
                return SystemColors.threedDarkShadow();
            }
            case 7: {
                return SystemColors.threedHighlight();
            }
            case 8: {
                return SystemColors.background();
            }
            case 9: {
                return SystemColors.buttonText();
            }
            case 10: {
                return SystemColors.infoBackground();
            }
            case 11: {
                return Color2.lightGrey();
            }
            default: {
                return (Color2) (new ColorConverter()).convertFrom(CultureInfo.getInvariantCulture(), html);
            }

        }
    }

    static Color2 fromRgbValue(int rgb) {
        // The low byte is read as red and the high byte as blue, so 0x0000FF gives red at full
        // alpha. The result is swapped for a named color when one matches.
        Color2 color = Color2.fromArgb(255, rgb & 0xFF, rgb >> 8 & 0xFF, rgb >> 16 & 0xFF).copy();
        Color2 namedColor = ColorLookup.fromColor(color.copy()).copy();
        return namedColor.isEmpty() ? color : namedColor;
    }

    /**
     * Creates a <see cref="T:System.Drawing.Color" /> structure corresponding to an RGB integer.
     *
     * @param rgb The RGB integer.
     * @return The <see cref="T:System.Drawing.Color" /> structure created from the RGB color.
     */
    public static Color2 fromRgbInt(int rgb) {
        return fromRgbValue(rgb);
    }

    /**
     * Creates a <see cref="T:System.Drawing.Color" /> structure corresponding to an BGR integer.
     *
     * @param bgr The BGR integer.
     * @return The <see cref="T:System.Drawing.Color" /> structure created from the BGR color.
     */
    public static Color2 fromBgrInt(int bgr) {
        // This shares the same byte order as fromRgbInt, so the two give the same result for the
        // same integer.
        return fromRgbValue(bgr);
    }

    /**
     * Translates a <see cref="T:System.Drawing.Color" /> structure to an HTML string color representation.
     *
     * @param color The GDI(+) color structure to be translated to an HTML color representation.
     * @return The HTML string color representation.
     */
    public static String toName(Color2 color) {
        if (color.isEmpty()) {
            return "";
        }
        // Known system color ids are mapped to HTML or CSS names. Other known ids fall through to
        // the named color handling below.
        if (color.isKnownColor()) {
            int knownColor = color.getKnownColorId();
            switch (knownColor) {
                case 1:
                case 2:
                case 4:
                case 12:
                case 13:
                case 14:
                case 16:
                case 17:
                case 18:
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26: {
                    return StringHelper.toLower(ColorLookup.getKnownName(knownColor), CultureInfo.getInvariantCulture());
                }
                case 3: {
                    return "captiontext";
                }
                case 5: {
                    return "buttonface";
                }
                case 6: {
                    return "buttonshadow";
                }
                case 7: {
                    return "threeddarkshadow";
                }
                case 8: {
                    return "buttonface";
                }
                case 9: {
                    return "buttonhighlight";
                }
                case 10: {
                    return "buttontext";
                }
                case 11: {
                    return "background";
                }
                case 15: {
                    return "highlight";
                }
                case 19: {
                    return "infobackground";
                }
                default: {
                    break;
                }

            }
        }
        if (color.isNamedColor()) {
            if (Color2.areEqual(color, Color2.lightGrey())) {
                return "LightGrey";
            }
            return color.getName();
        }
        // Alpha is dropped; only red, green and blue are written as "#RRGGBB".
        return toHexString(color.getR() & 0xFF, color.getG() & 0xFF, color.getB() & 0xFF);
    }

    static char toHexDigit(int i) {
        // Gives uppercase digits: 0 to 9 become '0' to '9', and 10 to 15 become 'A' to 'F'. Valid
        // only for 0 to 15.
        return (char) ((i > 9) ? (55 + i) : (48 + i));
    }

    static String toHexString(int r, int g, int b) {
        char[] arr = new char[7];
        arr[0] = '#';
        arr[1] = toHexDigit(r >> 4 & 15);
        arr[2] = toHexDigit(r & 15);
        arr[3] = toHexDigit(g >> 4 & 15);
        arr[4] = toHexDigit(g & 15);
        arr[5] = toHexDigit(b >> 4 & 15);
        arr[6] = toHexDigit(b & 15);
        return new String(arr);
    }

    /**
     * Translates a <see cref="T:System.Drawing.Color" /> structure to an integer representation.
     *
     * @param c The GDI(+) color structure to be translated to an RGB color representation.
     * @return The integer representation of the color.
     */
    public static int toRgbInt(Color2 c) {
        // Blue is in the high byte and red in the low byte, so red gives 0x0000FF. toBgrInt uses
        // the same layout.
        return (c.getB() & 0xFF) << 16 | (c.getG() & 0xFF) << 8 | c.getR() & 0xFF;
    }

    /**
     * Translates a <see cref="T:System.Drawing.Color" /> structure to a BGR representation.
     *
     * @param c The GDI(+) color structure to be translated to an BGR color representation.
     * @return The BGR integer representation of the color.
     */
    public static int toBgrInt(Color2 c) {
        return (c.getB() & 0xFF) << 16 | (c.getG() & 0xFF) << 8 | c.getR() & 0xFF;
    }
}
