package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.ColorValue;
import com.belvovio.metadata.internal.styles.internal.StringSwitchMap;

final class FormatValueConverter
{
    private static final StringSwitchMap valueTable = new StringSwitchMap(
        "circle", "comma", "dot", "underDot", "under-dot", "round", "angle", "square", "curly",
        "majorAscii", "majorBidi", "majorEastAsia", "majorHAnsi",
        "minorAscii", "minorBidi", "minorEastAsia", "minorHAnsi",
        "eastAsia", "fareast", "cs", "none", "left", "right", "all", "page", "column",
        "textWrapping", "text-wrapping", "blinkBackground", "blink-background",
        "lights", "antsBlack", "ants-black", "antsRed", "ants-red", "shimmer", "sparkle",
        "single", "words", "double", "thick", "dotted", "dotted-heavy", "dottedHeavy",
        "dash", "dashed-heavy", "dashedHeavy", "dash-long", "dashLong", "dash-long-heavy", "dashLongHeavy", 
        "dot-dash", "dotDash", "dash-dot-heavy", "dashDotHeavy", "dot-dot-dash", "dotDotDash", 
        "dash-dot-dot-heavy", "dashDotDotHeavy", "wave", "wavy-heavy", "wavyHeavy", 
        "wavy-double", "wavyDouble",
        "white", "yellow", "green", "cyan", "magenta", "blue", "red",
        "darkBlue", "dark-blue", "darkCyan", "dark-cyan", "darkGreen", "dark-green",
        "darkMagenta", "dark-magenta", "darkRed", "dark-red", "darkYellow", "dark-yellow",
        "darkGray", "dark-gray", "lightGray", "light-gray", "black",
        "baseline", "superscript", "subscript", "normal", "add-before", "change-before",
        "delete-before", "change-after", "delete-and-change", "center", "distributeLetter", "distributeSpace", "rightVertical");

    static int parseEmphasisMark(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 0: return 3;
        case 1: return 2;
        case 2: return 1;
        case 3: case 4: return 4;
        default: return 0;
        }
    }

    static String emphasisMarkName(int mark, boolean dotNet)
    {
        switch (mark)
        {
        case 3: return "circle";
        case 2: return "comma";
        case 1: return "dot";
        case 4: return dotNet ? "underDot" : "under-dot";
        default: return "";
        }
    }

    static int parseBorderShape(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 5: return 1;
        case 6: return 3;
        case 7: return 2;
        case 8: return 4;
        default: return 0;
        }
    }

    static String borderShapeName(int shape)
    {
        switch (shape)
        {
        case 1: return "round";
        case 2: return "square";
        case 3: return "angle";
        case 4: return "curly";
        default: return "";
        }
    }

    static int parseThemeFont(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 9: return 65537;
        case 10: return 65538;
        case 11: return 65539;
        case 12: return 65540;
        case 13: return 131073;
        case 14: return 131074;
        case 15: return 131075;
        case 16: return 131076;
        default: return 0;
        }
    }

    static String themeFontName(int font)
    {
        switch (font)
        {
        case 65537: return "majorAscii";
        case 65538: return "majorBidi";
        case 65539: return "majorEastAsia";
        case 65540: return "majorHAnsi";
        case 131073: return "minorAscii";
        case 131074: return "minorBidi";
        case 131075: return "minorEastAsia";
        case 131076: return "minorHAnsi";
        default: return "";
        }
    }

    static int parseFontHint(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 17: case 18: return 1;
        case 19: return 2;
        default: return 0;
        }
    }

    static String fontHintName(int hint, boolean dotNet)
    {
        switch (hint)
        {
        case 1: return dotNet ? "eastAsia" : "fareast";
        case 2: return "cs";
        default: return "default";
        }
    }

    static int parseWrapType(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 20: return 0;
        case 21: return 1;
        case 22: return 2;
        case 23: return 3;
        default: return 0;
        }
    }

    static String wrapTypeName(int wrapType)
    {
        switch (wrapType)
        {
        case 0: return "none";
        case 1: return "left";
        case 2: return "right";
        case 3: return "all";
        default: return "";
        }
    }

    static char parseBreakType(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 24: return '\f';
        case 25: return '\u000e';
        case 26: case 27: return '\u000b';
        default: return ' ';
        }
    }

    static String breakTypeName(char breakType, boolean dotNet)
    {
        switch (breakType)
        {
        case '\u000b': return dotNet ? "textWrapping" : "text-wrapping";
        case '\f': return "page";
        case '\u000e': return "column";
        default: return "";
        }
    }

    static int parseAnimationEffect(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 28: case 29: return 2;
        case 30: return 1;
        case 31: case 32: return 4;
        case 33: case 34: return 5;
        case 35: return 6;
        case 36: return 3;
        default: return 0;
        }
    }

    static String animationEffectName(int animationEffect, boolean dotNet)
    {
        switch (animationEffect)
        {
        case 1: return "lights";
        case 4: return dotNet ? "antsBlack" : "ants-black";
        case 5: return dotNet ? "antsRed" : "ants-red";
        case 6: return "shimmer";
        case 3: return "sparkle";
        case 2: return dotNet ? "blinkBackground" : "blink-background";
        default: return "none";
        }
    }

    static int parseUnderlineStyle(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 37: return 1;
        case 38: return 2;
        case 39: return 3;
        case 40: return 6;
        case 41: return 4;
        case 42: case 43: return 20;
        case 44: return 7;
        case 45: case 46: return 23;
        case 47: case 48: return 39;
        case 49: case 50: return 55;
        case 51: case 52: return 9;
        case 53: case 54: return 25;
        case 55: case 56: return 10;
        case 57: case 58: return 26;
        case 59: return 11;
        case 60: case 61: return 27;
        case 62: case 63: return 43;
        default: return 0;
        }
    }

    static String underlineStyleName(int style, boolean dotNet)
    {
        switch (style)
        {
        case 1: return "single";
        case 2: return "words";
        case 3: return "double";
        case 4: return "dotted";
        case 6: return "thick";
        case 20: return dotNet ? "dottedHeavy" : "dotted-heavy";
        case 7: return "dash";
        case 23: return dotNet ? "dashedHeavy" : "dashed-heavy";
        case 39: return dotNet ? "dashLong" : "dash-long";
        case 55: return dotNet ? "dashLongHeavy" : "dash-long-heavy";
        case 9: return dotNet ? "dotDash" : "dot-dash";
        case 25: return dotNet ? "dashDotHeavy" : "dash-dot-heavy";
        case 10: return dotNet ? "dotDotDash" : "dot-dot-dash";
        case 26: return dotNet ? "dashDotDotHeavy" : "dash-dot-dot-heavy";
        case 11: return "wave";
        case 27: return dotNet ? "wavyHeavy" : "wavy-heavy";
        case 43: return dotNet ? "wavyDouble" : "wavy-double";
        default: return "none";
        }
    }

    static ColorValue parseColor(String s)
    {
        int color;
        switch (valueTable.indexOf(s))
        {
        case 64: color = 8; break;
        case 65: color = 7; break;
        case 66: color = 4; break;
        case 67: color = 3; break;
        case 68: color = 5; break;
        case 69: color = 2; break;
        case 70: color = 6; break;
        case 71: case 72: color = 9; break;
        case 73: case 74: color = 10; break;
        case 75: case 76: color = 11; break;
        case 77: case 78: color = 12; break;
        case 79: case 80: color = 13; break;
        case 81: case 82: color = 14; break;
        case 83: case 84: color = 15; break;
        case 85: case 86: color = 16; break;
        case 87: color = 1; break;
        case 20: color = 0; break;
        default: color = 0; break;
        }
        return ColorConverter.fromIndex(color);
    }

    static String colorName(ColorValue color, boolean dotNet)
    {
        switch (ColorConverter.toIndex(color))
        {
        case 8: return "white";
        case 7: return "yellow";
        case 4: return "green";
        case 3: return "cyan";
        case 5: return "magenta";
        case 2: return "blue";
        case 6: return "red";
        case 9: return dotNet ? "darkBlue" : "dark-blue";
        case 10: return dotNet ? "darkCyan" : "dark-cyan";
        case 11: return dotNet ? "darkGreen" : "dark-green";
        case 12: return dotNet ? "darkMagenta" : "dark-magenta";
        case 13: return dotNet ? "darkRed" : "dark-red";
        case 14: return dotNet ? "darkYellow" : "dark-yellow";
        case 15: return dotNet ? "darkGray" : "dark-gray";
        case 16: return dotNet ? "lightGray" : "light-gray";
        case 1: return "black";
        case 0: return "none";
        default: return "none";
        }
    }

    static int parseVerticalAlign(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 88: return 0;
        case 89: return 1;
        case 90: return 2;
        default: return 0;
        }
    }

    static String verticalAlignName(int verticalAlign)
    {
        switch (verticalAlign)
        {
        case 0: return "baseline";
        case 1: return "superscript";
        case 2: return "subscript";
        default: return "baseline";
        }
    }

    static int parseRevisionType(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 20: return 0;
        case 91: return 1;
        case 92: return 2;
        case 93: return 3;
        case 94: return 4;
        case 95: return 5;
        case 96: return 6;
        default: return 0;
        }
    }

    static String revisionTypeName(int revisionType)
    {
        switch (revisionType)
        {
        case 0: return "none";
        case 1: return "normal";
        case 2: return "add-before";
        case 3: return "change-before";
        case 4: return "delete-before";
        case 5: return "change-after";
        case 6: return "delete-and-change";
        default: return "none";
        }
    }

    static int parseTextAlignment(String s)
    {
        switch (valueTable.indexOf(s))
        {
        case 21: return 3;
        case 22: return 4;
        case 97: return 0;
        case 98: return 1;
        case 99: return 2;
        case 100: return 5;
        default: return 0;
        }
    }

    static String textAlignmentName(int textAlignment)
    {
        switch (textAlignment)
        {
        case 3: return "left";
        case 4: return "right";
        case 0: return "center";
        case 1: return "distributeLetter";
        case 2: return "distributeSpace";
        case 5: return "rightVertical";
        default: return "center";
        }
    }
}
