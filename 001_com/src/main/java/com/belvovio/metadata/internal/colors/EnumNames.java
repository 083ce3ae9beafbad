/*
 * Maps integer style codes to the lowercase keywords for vertical and horizontal alignment, on/off
 * flags and underline types. The two alignment lookups fall back to "both" for any code they do
 * not list, while the underline lookup rejects unknown codes with an exception.
 */
package com.belvovio.metadata.internal.colors;

class EnumNames {
    static String verticalAlignName(int v) {
        switch (v) {
            case 512: {
                return "top";
            }
            case 1802: {
                return "center";
            }
            case 528: {
                return "bottom";
            }
        }
        // Any code other than 512, 1802 or 528 yields "both".
        return "both";
    }

    static String horizontalAlignName(int v) {
        switch (v) {
            case 896: {
                return "thaiDistribute";
            }
            case 807: {
                return "distribute";
            }
            case 257: {
                return "left";
            }
            // 1802 also means center in verticalAlignName.
            case 1802: {
                return "center";
            }
            case 259: {
                return "right";
            }
        }
        // Unlisted codes, including 0, return "both".
        return "both";
    }

    static String onOffName(boolean v) {
        return v ? "on" : "off";
    }

    static String underlineTypeName(int v) {
        switch (v) {
            case 0: {
                return "none";
            }
            case 7: {
                return "dashDotHeavy";
            }
            case 12: {
                return "dotDotDash";
            }
            case 6: {
                return "dashDotDotHeavy";
            }
            case 5: {
                return "dash";
            }
            case 14: {
                return "dottedHeavy";
            }
            // Codes 4 and 2 both give "double", and 3 and 1 both give "single", so a keyword does
            // not lead back to one code.
            case 4: {
                return "double";
            }
            case 2: {
                return "double";
            }
            case 17: {
                return "wavyDouble";
            }
            case 11: {
                return "dotDash";
            }
            case 13: {
                return "dotted";
            }
            case 16: {
                return "wave";
            }
            case 18: {
                return "wavyHeavy";
            }
            case 3: {
                return "single";
            }
            case 1: {
                return "single";
            }
            case 9: {
                return "dashLong";
            }
            case 10: {
                return "dashLongHeavy";
            }
            case 19: {
                return "words";
            }
            case 8: {
                return "dashedHeavy";
            }
            case 15: {
                return "thick";
            }
        }
        // Every code from 0 through 19 has a case, so only codes outside that range reach here and
        // throw ValueException with code 6 instead of getting a default.
        throw new ValueException(6, "Invalid FontUnderlineType value");
    }
}
