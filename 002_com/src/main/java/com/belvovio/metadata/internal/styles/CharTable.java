/*
 * Translates ODF attribute strings to internal integer codes and back, usually as a name-to-code
 * method paired with a code-to-name method. Lookups work in two ways. Switch statements match on a
 * value's position in KNOWN_NAMES, so each case label only means something against that table's
 * order. CodePageMap and NameMap tables are filled once in the static block. Most methods depend
 * only on their arguments and those tables; the others read shape attributes, build StrokeDash
 * objects, write codes into a PropertyBag, report a warning through a LayoutHost or store a
 * generated name on ParagraphProps. Fallbacks differ per method (null, "", 0 or a named default),
 * so round trips hold only for the listed values.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.CodePageMap;
import com.belvovio.metadata.internal.arabic.internal.CultureLcids;
import com.belvovio.metadata.internal.styles.internal.NameMap;
import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.arabic.internal.StringUtils;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;

/**
 * Conversions between ODF attribute values and internal numeric codes.
 */
final class CharTable
{
    /**
     * Locale names paired with LCIDs; getCultureName and getLcid consult these few entries before
     * CultureLcids.
     */
    private static CodePageMap LCIDS = new CodePageMap();

    /**
     * Pairs "paragraph" with 1 and "text" with 2 for getTextKindName.
     */
    private static CodePageMap TEXT_KINDS = new CodePageMap();

    /**
     * Display names of built-in styles paired with their internal names, e.g. "Internet link" with
     * "Hyperlink".
     */
    private static NameMap<String> STYLE_NAMES = new NameMap<String>();

    /**
     * Anchor names paired with codes 1, 3, 4 and 5; code 2 is left to the fallbacks of
     * getWrapAnchorName and getWrapAnchorCode.
     */
    private static CodePageMap WRAP_ANCHORS = new CodePageMap();

    /**
     * Page orientations: 1 is portrait and 2 is landscape.
     */
    private static CodePageMap ORIENTATIONS = new CodePageMap();

    /**
     * Digit strings "1" to "9" paired with 0 to 8.
     */
    private static CodePageMap LIST_NUMBERS = new CodePageMap();

    /**
     * Vertical alignment names for getValignName and getValignCode; no entry uses code 2.
     */
    private static CodePageMap VALIGN = new CodePageMap();

    /**
     * Vertical position names for getVerticalFromName and getVerticalFromCode; code 0 is left to
     * the "from-top" fallback.
     */
    private static CodePageMap CELL_VALIGN_TABLE = new CodePageMap();

    /**
     * Wrap mode names for getShapeBreakCode and getShapeBreakName.
     */
    private static CodePageMap WRAP_MODES = new CodePageMap();

    /**
     * Table layout names: 1 is fixed and 2 is variable.
     */
    private static CodePageMap TABLE_LAYOUTS = new CodePageMap();

    /**
     * Generic font family names with codes 0 to 5.
     */
    private static CodePageMap FONT_FAMILIES = new CodePageMap();

    /**
     * Names of the frames a position can be relative to, with codes 0 to 3.
     */
    private static CodePageMap POSITION_RELATIVE_TO = new CodePageMap();

    /**
     * Superscript and subscript names with codes 0 to 2.
     */
    private static CodePageMap SCRIPT_POSITIONS = new CodePageMap();

    /**
     * Revision kind names with codes 0 to 4.
     */
    private static CodePageMap REVISION_TYPES = new CodePageMap();

    /**
     * Tab leader names with codes 0 to 2.
     */
    private static CodePageMap TAB_LEADERS = new CodePageMap();

    // The switch statements below match on positions in this table.
    private static final NameTable KNOWN_NAMES = new NameTable("distribute-letter", "distribute-space", "left", "right", "Word.Document.12", "Word.DocumentMacroEnabled.12", "Word.DocumentBinaryMacroEnabled.12", "Excel.Sheet.12", "Excel.SheetMacroEnabled.12", "Excel.SheetBinaryMacroEnabled.12", "PowerPoint.SlideShow.12", "PowerPoint.SlideShowMacroEnabled.12", "PowerPoint.SlideShowBinaryMacroEnabled.12", "PowerPoint.Slide.12", "PowerPoint.SlideMacroEnabled.12", "PowerPoint.SlideBinaryMacroEnabled.12", "F4754C9B-64F5-4B40-8AF4-679732AC0607", "18A06B6B-2F3F-4E2B-A611-52BE631B2D22", "00020832-0000-0000-C000-000000000046", "00020830-0000-0000-C000-000000000046", "00020833-0000-0000-C000-000000000046", "CF4F55F4-8F87-4D47-80BB-5808164BB3F8", "DC020317-E6E2-4A62-B9FA-B3EFE16626F4", "048EB43E-2059-422F-95E0-557DA96038AF", "3C18EAE4-BC25-4134-B7DF-1ECA1337DDDC", "application/vnd.oasis.opendocument.presentation", "application/vnd.oasis.opendocument.graphics", "application/vnd.oasis.opendocument.spreadsheet", "application/vnd.oasis.opendocument.text", "application/vnd.openxmlformats-officedocument.oleObject", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "application/vnd.oasis.opendocument.chart", "00020820-0000-0000-C000-000000000046", "00020906-0000-0000-C000-000000000046", "64818D10-4F9B-11CF-86EA-00AA00B929E8", "64818D11-4F9B-11CF-86EA-00AA00B929E8", "00030007-0000-0000-C000-000000000046", "0003000A-0000-0000-C000-000000000046", "0003000B-0000-0000-C000-000000000046", "0003000C-0000-0000-C000-000000000046", "0003000D-0000-0000-C000-000000000046", "0003000E-0000-0000-C000-000000000046", "0004C8D8-0000-0000-C000-000000000046", "EA7BAE70-FB3B-11CD-A903-00AA00510EA3", "EA7BAE71-FB3B-11CD-A903-00AA00510EA3", "75D01070-1234-44E9-82F6-DB5B39A47C13", "AA14F9C9-62B5-4637-8AC4-8F25BF29D5A7", "00020900-0000-0000-C000-000000000046", "1B261B22-AC6A-4E68-A870-AB5080E8687B", "00020901-0000-0000-C000-000000000046", "00020907-0000-0000-C000-000000000046", "912ABC52-36E2-4714-8E62-A8B73CA5E390", "00024500-0000-0000-C000-000000000046", "00020811-0000-0000-C000-000000000046", "00020821-0000-0000-C000-000000000046", "EABCECDB-CC1C-4A6F-B4E3-7F888A5ADFC8", "00020810-0000-0000-C000-000000000046", "D3E34B21-9D75-101A-8C3D-00AA001A1652", "0002CE03-0000-0000-C000-000000000046", "lines", "line", "standard", "curve", "3 5 0.028cm 0.057cm", "1 0.508cm 1 0.508cm 0.508cm", "2 0.051cm 3 0.254cm 0.127cm", "1 0.457cm", "1 2.007cm 10 0.057cm", "1 0.0197cm 0.0197cm", "1 197% 197%", "3 0.0197cm 3 0.01cm", "3 197% 3 100%", "1 0.005cm", "1 50%", "1 0.0197cm 0.012cm", "1 197% 120%", "2 1 0.203cm 0.203cm", "1 0.0197cm 0.0127cm", "1 197% 127%", "0 0 20 30m10 0-10 30h20z", "0 0 1321 3493m1321 3493h-1321l702-3493z", "0 0 1131 1918m737 1131h394l-564-1131-567 1131h398l-398 787h1131z", "0 0 1013 1130m1009 1050-449-1008-22-30-29-12-34 12-21 26-449 1012-5 13v8l5 21 12 21 17 13 21 4h903l21-4 21-13 9-21 4-21v-8z", "0 0 1131 902m564 0-564 902h1131z", "0 0 1131 2256m1127 2120-449-2006-9-42-25-39-38-25-38-8-43 8-38 25-25 39-9 42-449 2006v13l-4 9 9 42 25 38 38 25 42 9h903l42-9 38-25 26-38 8-42v-9z", "0 0 10 10m0 0h10v10h-10z", "0 0 1131 1131m0 564 564 567 567-567-567-564z", "0 0 836 110m0 0h278 278 280v36 36 38h-278-278-280v-36-36z", "0 0 1131 1131m462 1118-102-29-102-51-93-72-72-93-51-102-29-102-13-105 13-102 29-106 51-102 72-89 93-72 102-50 102-34 106-9 101 9 106 34 98 50 93 72 72 89 51 102 29 106 13 102-13 105-29 102-51 102-72 93-93 72-98 51-106 29-101 13z", "0 0 1122 2243m0 2108v17 17l12 42 30 34 38 21 43 4 29-8 30-21 25-26 13-34 343-1532 339 1520 13 42 29 34 39 21 42 4 42-12 34-30 21-42v-39-12l-4 4-440-1998-9-42-25-39-38-25-43-8-42 8-38 25-26 39-8 42z", "0 0 1131 1580m1013 1491 118 89-567-1580-564 1580 114-85 136-68 148-46 161-17 161 13 153 46z", "bitmap", "gradient", "solid", "hatch", "none", "axial", "linear", "rectangular", "ellipsoid", "radial", "square", "biggest", "dotted", "dashed", "double", "groove", "ridge", "outset", "inset", "tb-rl", "lr-tb-v", "tb-rl-v", "page-content", "paragraph-content", "page", "center", "inside", "outside", "char", "wave", "dash", "long-dash", "dot-dash", "dot-dot-dash", "end", "justify", "both");

    /**
     * Inverse of getJustifyCode for codes 0 to 4; code 0 gives "center" and any other code outside
     * that range gives null, so callers must handle a missing name.
     */
    static String getJustifyName(int value)
    {
        switch (value)
        {
            case 1:
                return "distribute-letter";
            case 2:
                return "distribute-space";
            case 3:
                return "left";
            case 4:
                return "right";
            case 0:
                return "center";
            default:
                return null;
        }
    }

    /**
     * Only the first four KNOWN_NAMES positions are matched, so "distribute-letter" gives 1 and
     * "right" gives 4. "center" and every unknown value fall to 0, which getJustifyName turns back
     * into "center".
     */
    static int getJustifyCode(String value)
    {
        switch (KNOWN_NAMES.indexOf(value))
        {
            case 0:
                return 1;
            case 1:
                return 2;
            case 2:
                return 3;
            case 3:
                return 4;
            default:
                return 0;
        }
    }

    /**
     * Reverse lookup in TAB_LEADERS, whose entries pair "listtab" with 0, "space" with 1 and
     * "nothing" with 2; unlike most lookups here, no fallback value is passed.
     */
    static String getTabLeaderName(int code)
    {
        return TAB_LEADERS.getKey(code);
    }

    /**
     * Forward lookup in the same TAB_LEADERS table, e.g. "space" gives 1; no fallback value is
     * passed.
     */
    static int getTabLeaderCode(String name)
    {
        return TAB_LEADERS.getValue(name);
    }

    /**
     * Codes 0 to 4 come from REVISION_TYPES, e.g. 2 gives "FormatChange"; any other code gives
     * "none".
     */
    static String getRevisionName(int code)
    {
        return REVISION_TYPES.getKeyOrDefault(code, "none");
    }

    /**
     * Maps a program identifier found at KNOWN_NAMES positions 4 to 15 to an OOXML MIME type; any
     * other argument gets the generic oleObject type.
     */
    static String getOleMimeType(String revisionName)
    {
        switch (KNOWN_NAMES.indexOf(revisionName))
        {
            // Positions 4, 5 and 6 share one result, and each following group of three positions
            // does the same.
            case 4:
            case 5:
            case 6:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 7:
            case 8:
            case 9:
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case 10:
            case 11:
            case 12:
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case 13:
            case 14:
            case 15:
                return "application/vnd.openxmlformats-officedocument.presentationml.slide";
            default:
                return "application/vnd.openxmlformats-officedocument.oleObject";
        }
    }

    /**
     * Works like getOleMimeType but matches the identifier strings at positions 16 to 24. The
     * argument is upper-cased first so that it lines up with the upper-case table entries, and a
     * null argument throws NullPointerException from toUpperCase.
     */
    static String getOleMimeTypeUpper(String revisionName)
    {
        switch (KNOWN_NAMES.indexOf(revisionName.toUpperCase()))
        {
            // Here the groups are uneven: two positions, then three, then two and two.
            case 16:
            case 17:
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case 18:
            case 19:
            case 20:
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case 21:
            case 22:
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
            case 23:
            case 24:
                return "application/vnd.openxmlformats-officedocument.presentationml.slide";
            default:
                return "application/vnd.openxmlformats-officedocument.oleObject";
        }
    }

    /**
     * Maps an ODF or OOXML MIME type at positions 25 to 31 to a program identifier string. The
     * oleObject and wordprocessingml types at 29 and 30 share the result of the text type at 28,
     * and any unmatched type yields "Unknown".
     */
    static String getOpenDocProgId(String mime)
    {
        switch (KNOWN_NAMES.indexOf(mime))
        {
            case 25:
                return "PowerPoint.OpenDocumentPresentation.12";
            case 26:
                return "opendocument.DrawDocument.1";
            case 27:
                return "Excel.OpenDocumentSpreadsheet.12";
            case 28:
                return "Word.OpenDocumentText.12";
            case 29:
            case 30:
                return "Word.OpenDocumentText.12";
            case 31:
                return "opendocument.ChartDocument.1";
            default:
                return "Unknown";
        }
    }

    /**
     * Upper-cases the argument like getOleMimeTypeUpper and maps the identifier strings at
     * positions 16 to 24 and 32 to 58 to program identifiers, returning "Unknown" otherwise. The
     * case labels are not in table order, so check a position against KNOWN_NAMES before editing
     * its label.
     */
    static String getOfficeProgId(String mime)
    {
        switch (KNOWN_NAMES.indexOf(mime.toUpperCase()))
        {
            case 36:
                return "MSDraw";
            case 37:
                return "PBrush";
            case 38:
                return "Equation";
            case 39:
                return "Package";
            case 40:
                return "SoundRec";
            case 41:
                return "MPlayer";
            case 42:
                return "WPGraphic21";
            case 32:
                return "Excel.Sheet.8";
            case 53:
                return "Excel.Chart.5";
            case 54:
                return "Excel.Chart.8";
            case 19:
                return "Excel.Sheet.12";
            case 18:
                return "Excel.SheetMacroEnabled.12";
            case 20:
                return "Excel.SheetBinaryMacroEnabled.12";
            case 52:
                return "Excel.Application.12";
            case 55:
                return "Excel.OpenDocumentSpreadsheet.12";
            case 56:
                return "Excel.Sheet.5";
            case 33:
                return "Word.Document.8";
            case 47:
                return "Word.Document.6";
            case 16:
                return "Word.Document.12";
            case 17:
                return "Word.DocumentMacroEnabled.12";
            case 49:
                return "Word.Picture.6";
            case 50:
                return "Word.Picture.8";
            case 51:
                return "Word.Template.12";
            case 48:
                return "Word.OpenDocumentText.12";
            case 34:
                return "PowerPoint.SlideShow.8";
            case 35:
                return "PowerPoint.Slide.8";
            case 44:
                return "PowerPoint.Slide.7";
            case 43:
                return "PowerPoint.Show.7";
            case 21:
                return "PowerPoint.SlideShow.12";
            case 45:
                return "PowerPoint.Template.12";
            case 46:
                return "PowerPoint.TemplateMacroEnabled.12";
            case 22:
                return "PowerPoint.SlideShowMacroEnabled.12";
            case 23:
                return "PowerPoint.Slide.12";
            case 24:
                return "PowerPoint.SlideMacroEnabled.12";
            case 57:
                return "Paint.Picture";
            case 58:
                return "Equation.DSMT4";
            default:
                return "Unknown";
        }
    }

    /**
     * Returns the WRAP_MODES code for the name: "none" gives 0, "segments" 1 and "rectangle" 3.
     * Unknown names also give 0, so they cannot be told apart from "none".
     */
    static int getShapeBreakCode(String shapeBreak)
    {
        return WRAP_MODES.getValueOrDefault(shapeBreak, 0);
    }

    /**
     * Reverse of getShapeBreakCode with "none" as the fallback for codes that are not registered.
     */
    static String getShapeBreakName(int kind)
    {
        return WRAP_MODES.getKeyOrDefault(kind, "none");
    }

    /**
     * Maps a path command letter to its internal command code, or -1.
     */
    static int charToCode(char caption)
    {
        // Codes 0 to 4 cover L, C, M, Z and N, and the other letters use 161 to 171. codeToChar
        // maps each of these codes back to the same letter, e.g. 'W' gives 165 and 165 gives "W".
        switch (caption)
        {
            case 'L':
                return 0;
            case 'C':
                return 1;
            case 'M':
                return 2;
            case 'Z':
                return 3;
            case 'N':
                return 4;
            case 'T':
                return 161;
            case 'U':
                return 162;
            case 'A':
                return 163;
            case 'B':
                return 164;
            case 'W':
                return 165;
            case 'V':
                return 166;
            case 'X':
                return 167;
            case 'Y':
                return 168;
            case 'Q':
                return 169;
            case 'F':
                return 170;
            case 'S':
                return 171;
            default:
                return -1;
        }
    }

    /**
     * Folds several letters onto shared codes after upper-casing: 'h' and 'v' get the code of 'l'
     * (0), 's' joins 'c' (1) and 't' joins 'q' (169). So 'V' gives 0 here but 166 in charToCode,
     * and codeToChar(charToCodeIgnoreCase('h')) yields "L".
     */
    static int charToCodeIgnoreCase(char filname)
    {
        switch (Character.toUpperCase(filname))
        {
            case 'L':
            case 'H':
            case 'V':
                return 0;
            case 'C':
            case 'S':
                return 1;
            case 'M':
                return 2;
            case 'Z':
                return 3;
            case 'A':
                return 163;
            case 'Q':
            case 'T':
                return 169;
            default:
                return -1;
        }
    }

    /**
     * Inverse of charToCode. Both 0 and the -1 result for an unknown letter print as "L", and any
     * other unmatched code gives an empty string rather than null.
     */
    static String codeToChar(int align)
    {
        switch (align)
        {
            case 1:
                return "C";
            case 2:
                return "M";
            case 3:
                return "Z";
            case 4:
                return "N";
            case 0:
            case -1:
                return "L";
            case 161:
                return "T";
            case 162:
                return "U";
            case 163:
                return "A";
            case 164:
                return "B";
            case 165:
                return "W";
            case 166:
                return "V";
            case 167:
                return "X";
            case 168:
                return "Y";
            case 169:
                return "Q";
            case 170:
                return "F";
            case 171:
                return "S";
            default:
                return "";
        }
    }

    /**
     * Only codes 0 and 2 have names; getMarkerCode turns "line" back into 0 and "curve" into 2.
     */
    static String getLineOrCurveName(int kind)
    {
        if (kind == 0)
        {
            return "line";
        }
        else if (kind == 2)
        {
            return "curve";
        }
        return null;
    }

    /**
     * "lines" and "line" (positions 59 and 60) give 0, "standard" gives 1 and "curve" gives 2;
     * every other id gives 3.
     */
    static int getMarkerCode(String id)
    {
        switch (KNOWN_NAMES.indexOf(id))
        {
            case 59:
            case 60:
                return 0;
            case 61:
                return 1;
            case 62:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * Align codes 0, 1 and 2 default to "top", "middle" and "bottom", and verticalPos can override
     * them only when kind is 3. Trace: align 0, kind 3, verticalPos 0 gives "bottom"; align 1,
     * kind 3, verticalPos 2 gives "top"; with any other kind the align code alone decides. Unknown
     * align codes give null.
     */
    static String getVerticalAlignName(int align, int kind, int verticalPos)
    {
        switch (align)
        {
            case 0:
                if (kind == 3)
                {
                    if (verticalPos == 0)
                    {
                        return "bottom";
                    }
                    else if (verticalPos == 1)
                    {
                        return "middle";
                    }
                }
                return "top";
            case 1:
                if (kind == 3)
                {
                    if (verticalPos == 0)
                    {
                        return "bottom";
                    }
                    else if (verticalPos == 2)
                    {
                        return "top";
                    }
                }
                return "middle";
            // With kind 3, verticalPos 2 gives "top" and 1 gives "middle"; any other position, and
            // any other kind, gives "bottom".
            case 2:
                if (kind == 3)
                {
                    if (verticalPos == 2)
                    {
                        return "top";
                    }
                    else if (verticalPos == 1)
                    {
                        return "middle";
                    }
                    return "bottom";
                }
                return "bottom";
            default:
                return null;
        }
    }

    /**
     * Uses the same scheme as getVerticalAlignName for horizontal names, with more null results.
     * Align 1 with kind 3 and a position other than 1 or 2 gives null. Align 2 with kind 3 and
     * horizontalPos 0 gives null. Codes 3 and 4 both give "justify".
     */
    static String getHorizontalAlignName(boolean isOdt, int align, int kind, int horizontalPos)
    {

        switch (align)
        {
            case 0:
                if (kind == 3)
                {
                    if (horizontalPos == 2)
                    {
                        return "right";
                    }
                    else if (horizontalPos == 1)
                    {
                        return "center";
                    }
                }
                // Reached for align 0 when kind is not 3 or horizontalPos is neither 1 nor 2; when
                // isOdt is false this case returns null instead of "left".
                if (isOdt)
                {
                    return "left";
                }

                return null;
            case 1:
                if (kind == 3)
                {
                    if (horizontalPos == 2)
                    {
                        return "right";
                    }
                    else if (horizontalPos == 1)
                    {
                        return "center";
                    }

                    return null;
                }
                return "center";
            case 2:
                if (kind == 3)
                {
                    if (horizontalPos == 0)
                    {
                        return null;
                    }
                    else if (horizontalPos == 1)
                    {
                        return "center";
                    }

                }
                // Reached when kind is not 3, or when kind 3 comes with a horizontalPos other than
                // 0 and 1.
                return "right";
            case 3:
            case 4:
                return "justify";
            default:
                return null;
        }
    }

    /**
     * Codes 1, 4 and 5 give names that getShadingCode maps back to the same codes; code 7 gives
     * "tb-lr-v", which getShadingCode does not list. Codes 0 and 3 give null, and every other code
     * falls to "page".
     */
    static String getVerticalTextName(int textDir)
    {
        switch (textDir)
        {
            case 1:
                return "tb-rl";
            case 7:
                return "tb-lr-v";
            case 4:
                return "lr-tb-v";
            case 5:
                return "tb-rl-v";
            case 0:
            case 3:
                return null;
            default:
                return "page";
        }
    }

    /**
     * Builds a StrokeDash from the shape's attribute 462. A shape without that attribute gets a
     * blank StrokeDash, and a present value that is not listed, such as 0 or 5, gets the Fine
     * Dotted preset. The order argument only becomes a suffix of the id, so dashes built with
     * different order values get different ids.
     */
    static StrokeDash getStrokeDash(ShapeNode shape, int order)
    {
        if (!shape.getAttributes().contains(462))
            return new StrokeDash();

        // The attribute value is cast to int, so it must be stored as an Integer. Codes 4, 8 and
        // 10 share one preset, and so do 3 and 7.
        switch ((int) shape.getAttributes().get(462))
        {
            case 4:
                return newStrokeDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", order, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
            case 8:
                return newStrokeDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", order, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
            case 10:
                return newStrokeDash("Ultrafine_20_2_20_Dots_20_3_20_Dashes", order, "Ultrafine 2 Dots 3 Dashes", "2", "0.051cm", "3", "0.254cm", "0.127cm");
            case 2:
                return newStrokeDash("_32__20_Dots_20_1_20_Dash", order, "2 Dots 1 Dash", "2", null, "1", "0.203cm", "0.203cm");
            case 3:
            case 7:
                // getStrokeDashCode maps these five parts back to 7, so codes 3 and 7 both come
                // back as 7.
                return newStrokeDash("Fine_20_Dashed", order, "Fine Dashed", "1", "0.508cm", "1", "0.508cm", "0.508cm");
            case 9:
                return newStrokeDash("Line_20_with_20_Fine_20_Dots", order, "Line with Fine Dots", "1", "2.007cm", "10", null, "0.057cm");
            case 1:
                return newStrokeDash("Line_20_Style_20_9", order, "Line Style 9", "1", "197%", null, null, "120%");
            case 6:
                return newStrokeDash("Fine_20_Dashed_20__28_var_29_", order, "Fine Dashed (var)", "1", "197%", null, null, "197%");
            default:
                // With only firstCount and spacing set, getStrokeDashCode builds "1 0.457cm"
                // (position 66) and maps it to 5, provided StringUtils.isNotEmpty rejects the null
                // parts.
                return newStrokeDash("Fine_20_Dotted", order, "Fine Dotted", "1", null, null, null, "0.457cm");
        }
    }

    /**
     * Copies the preset values into a new StrokeDash. The id is the base id followed by order,
     * e.g. "Fine_20_Dotted" with order 3 gives "Fine_20_Dotted3". Null counts and lengths are
     * passed to the setters as given.
     */
    private static StrokeDash newStrokeDash(String id, int order, String displayName, String firstCount, String firstLength, String secondCount, String secondLength, String spacing)
    {
        StrokeDash strokeDash = new StrokeDash();

        strokeDash.setId(StringUtils2.format("{0}{1}", new Object[] { id, order }));
        strokeDash.setDisplayName(displayName);
        strokeDash.setFirstCount(firstCount);
        strokeDash.setFirstLength(firstLength);
        strokeDash.setSecondCount(secondCount);
        strokeDash.setSecondLength(secondLength);
        strokeDash.setSpacing(spacing);
        return strokeDash;
    }

    /**
     * Appends one space to a non-empty part and turns a part that isNotEmpty rejects into "", so
     * getStrokeDashCode can join parts without doubled spaces.
     */
    private static String withTrailingSpace(String str)
    {
        if (!StringUtils.isNotEmpty(str))
            return "";

        return StringUtils2.format("{0} ", str);
    }

    /**
     * Rebuilds the space-separated dash description from a StrokeDash and looks it up among
     * positions 63 to 78 of KNOWN_NAMES. Only the value "dash" with a non-null StrokeDash is
     * examined; "solid", any other value and any unmatched description all give 0.
     */
    static int getStrokeDashCode(String odf, StrokeDash strokeDash)
    {
        if ("solid".equals(odf))
            return 0;
        if ("dash".equals(odf) && strokeDash != null)
        {
            // Each part ends in a space, and trimEnd removes the one after the spacing value.
            // Example: counts "2" and "3", lengths "0.051cm" and "0.254cm" and spacing "0.127cm"
            // give "2 0.051cm 3 0.254cm 0.127cm", which is position 65 and code 4, matching
            // getStrokeDash's code 4.
            String id = StringUtils2.format("{0}{1}{2}{3}{4}", withTrailingSpace(strokeDash.getFirstCount()), withTrailingSpace(strokeDash.getFirstLength()), withTrailingSpace(strokeDash.getSecondCount()), withTrailingSpace(strokeDash.getSecondLength()), StringUtils2.trimEnd(withTrailingSpace(strokeDash.getSpacing())));
            switch (KNOWN_NAMES.indexOf(id))
            {
                case 78:
                case 77:
                case 69:
                case 68:
                    return 6;
                case 76:
                    return 2;
                case 75:
                case 74:
                    return 1;
                case 73:
                case 72:
                    return 2;
                case 70:
                case 71:
                case 65:
                    return 4;
                case 63:
                    return 4;
                case 67:
                    return 9;
                case 64:
                    return 7;
                case 66:
                    return 5;
            }
        }
        return 0;
    }

    /**
     * Finds the property entry named by the decoded styleName in the context and casts it to
     * FontInfo. Its family and style are joined and matched against positions 79 to 90 of
     * KNOWN_NAMES. The resulting code is stored under key 464 when isTop is true and under 465
     * otherwise, and an unmatched combination gets 1. If no entry is found, border is left
     * unchanged.
     */
    static void setBorderStyle(ShapeReaderContext ctx, String styleName, PropertyBag border, boolean isTop)
    {
        FontInfo info = (FontInfo) ctx.getProperties().find(OdtConversions.decodeUnderscoreEscapes(styleName), null, false, false);
        if (info == null)
            return;
        int code;

        switch (KNOWN_NAMES.indexOf(StringUtils2.format("{0}{1}", info.getFamily(), info.getStyle())))
        {
            // Position 87 is the only case that also writes two further keys, chosen by isTop like
            // the main key, before code 4 is stored.
            case 87:
                border.set(isTop ? 467 : 469, 0);
                border.set(isTop ? 466 : 468, 2);
                code = 4;
                break;
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
                code = 1;
                break;
            case 88:
                code = 4;
                break;
            case 89:
                code = 5;
                break;
            case 90:
                code = 2;
                break;
            case 85:
            case 86:
                code = 3;
                break;
            default:
                code = 1;
                break;
        }
        // This runs for every found style, matched or not, so only a missing style skips the
        // write.
        border.set(isTop ? 464 : 465, code);
    }

    /**
     * Codes 2 and 3 both read as "float"; any code outside 0 to 3 gives null.
     */
    static String getDataTypeName(int code)
    {
        switch (code)
        {
            case 1:
                return "date";
            case 0:
                return "boolean";
            case 2:
            case 3:
                return "float";
            default:
                return null;
        }
    }

    /**
     * Only "gradient" looks further, into the GradientFill. "bitmap" gives 3, and "solid", "hatch"
     * and unknown types give 0, matching getFillName, where 0 is "solid" and 3 is "bitmap".
     */
    static int getFillTypeCode(String fillType, GradientFill gradientFill)
    {
        switch (KNOWN_NAMES.indexOf(fillType))
        {
            case 92:
                return getGradientCode(gradientFill);
            case 91:
                return 3;
            case 94:
            case 93:
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Produces the codes that getFillTypeName reads: "bitmap" 0, "gradient" 1 and "none" 3.
     * Anything else gives 5, which getFillTypeName prints as "solid", so "hatch" comes back as
     * "solid".
     */
    static int getFillPatternCode(String fillType)
    {
        switch (KNOWN_NAMES.indexOf(fillType))
        {
            case 91:
                return 0;
            case 92:
                return 1;
            case 95:
                return 3;
            default:
                return 5;
        }
    }

    /**
     * Codes 0, 1 and 3 are the named cases; 2, 5 and every other code give "solid".
     */
    static String getFillTypeName(int code)
    {
        switch (code)
        {
            case 0:
                return "bitmap";
            case 1:
                return "gradient";
            case 3:
                return "none";
            default:
                return "solid";
        }
    }

    /**
     * Returns a gradient code from 4 to 7, and a null fill or an unlisted type gives 4. Through
     * getGradientName, "axial" becomes 7 and then "linear", "ellipsoid" becomes 5 and then
     * "square", and the fallback 4 reads back as "rectangular".
     */
    private static int getGradientCode(GradientFill gradientFill)
    {
        if (gradientFill == null)
            return 4;

        switch (KNOWN_NAMES.indexOf(gradientFill.getGradientType()))
        {
            case 96:
            case 97:
                return 7;
            case 98:
                return 6;
            case 99:
            case 100:
            case 101:
                return 5;
            default:
                return 4;
        }
    }

    /**
     * Codes 4 to 8 all read as "gradient"; any code other than 0, 3 and that range gives null.
     */
    static String getFillName(int code)
    {
        switch (code)
        {
            case 0:
                return "solid";
            case 3:
                return "bitmap";
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                return "gradient";
            default:
                return null;
        }
    }

    /**
     * Two codes share each name except "square"; any other code, including 0 and 3, gives null.
     */
    static String getGradientName(int code)
    {
        switch (code)
        {
            case 8:
            case 7:
                return "linear";
            case 4:
            case 6:
                return "rectangular";
            case 5:
                return "square";
            default:
                return null;
        }
    }

    /**
     * Only code 2 is "page" and every other code reads as "document"; getRelativeToCode turns any
     * name but "page" back into 0.
     */
    static String getRelativeToName(int code)
    {
        return code == 2 ? "page" : "document";
    }

    static int getRelativeToCode(String name)
    {
        return "page".equals(name) ? 2 : 0;
    }

    /**
     * Name for a FONT_FAMILIES code, e.g. 2 gives "swiss"; an unregistered code gives an empty
     * string.
     */
    static String getFontFamilyName(int code)
    {
        return FONT_FAMILIES.getKeyOrDefault(code, "");
    }

    /**
     * Unknown names give 0.
     */
    static int getFontFamilyCode(String name)
    {
        return FONT_FAMILIES.getValueOrDefault(name, 0);
    }

    /**
     * Code 1 is "fixed" and 2 is "variable"; any other code gives an empty string.
     */
    static String getTableLayoutName(int code)
    {
        return TABLE_LAYOUTS.getKeyOrDefault(code, "");
    }

    /**
     * Unknown names give 0, which matches no layout name.
     */
    static int getTableLayoutCode(String name)
    {
        return TABLE_LAYOUTS.getValueOrDefault(name, 0);
    }

    /**
     * Unknown names give 1, the code of "page", so an unrecognised value counts as page-relative.
     */
    static int getAnchorRelativeCode(String name)
    {
        return POSITION_RELATIVE_TO.getValueOrDefault(name, 1);
    }

    /**
     * Codes 0 to 3 come from POSITION_RELATIVE_TO, e.g. 3 gives "document"; others give an empty
     * string.
     */
    static String getAnchorRelativeName(int code)
    {
        return POSITION_RELATIVE_TO.getKeyOrDefault(code, "");
    }

    /**
     * The tests run in order. runThrough 1 gives "none" whatever wrapType is, and run-through wins
     * over the side names. Example: runThrough 3 with wrapType 0 gives "run-through", runThrough 3
     * with wrapType 1 gives "left", and runThrough 2 with wrapType 0 gives "parallel" unless the
     * shape is a bottom-layer shape in a group. runThrough 0 with wrapType 0 outside a group gives
     * null. The shape must be non-null unless runThrough is 1.
     */
    static String getWrapName(int runThrough, int wrapType, ShapeNode shape)
    {
        if (runThrough == 1)
            return "none";
        else if (isRunThrough(runThrough, wrapType, shape))
            return "run-through";
        else if (wrapType == 1)
            return "left";
        else if (wrapType == 2)
            return "right";
        else if (wrapType == 3)
            return "biggest";
        else if (runThrough == 2 || runThrough == 4)
            return "parallel";
        return null;
    }

    /**
     * True for runThrough 5, for runThrough 3 with wrapType 0, or when wrapType is 0 and the shape
     * both lacks attribute 4097 and has a parent whose isGroup is true. The shape is dereferenced
     * on every call.
     */
    private static boolean isRunThrough(int runThrough, int wrapType, ShapeNode shape)
    {
        boolean isBottomLayer = shape.getAttributes().get(4097) == null;
        boolean isLeftBig = runThrough == 3 && wrapType == 0;
        boolean isInGroup = shape.getParentGroup() != null && shape.getParentGroup().isGroup();
        boolean isRunThroughFlagged = isBottomLayer && isInGroup && wrapType == 0;
        return isRunThroughFlagged || isLeftBig || runThrough == 5;
    }

    /**
     * Works in the opposite direction to getWrapName, but coarsely: every side or parallel keyword
     * gives 2, "none" gives 1, and anything else, including "run-through" and null, gives 3.
     */
    static int getWrapCode(String name)
    {
        if (isWrapKeyword(name))
            return 2;
        else if ("none".equals(name))
            return 1;
        return 3;
    }

    /**
     * The literal is on the left of each equals call, so a null name gives false instead of
     * throwing.
     */
    private static boolean isWrapKeyword(String name)
    {
        return "parallel".equals(name) || "dynamic".equals(name) || "left".equals(name) || "right".equals(name) || "biggest".equals(name);
    }

    /**
     * "left" gives 1, "right" 2 and "biggest" 3; other names, including "center", give 0.
     */
    static int getShapeAlignCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 2:
                return 1;
            case 3:
                return 2;
            case 102:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Many border codes collapse onto a few ODF names: 7, 8, 9 and 22 are "dashed", eleven codes
     * are "double", and any unlisted code, including 1, is "solid".
     */
    static String getBorderStyleName(int code)
    {
        switch (code)
        {
            case 22:
            case 7:
            case 8:
            case 9:
                return "dashed";
            case 27:
                return "inset";
            case 26:
                return "outset";
            case 0:
                return "none";
            case 6:
                return "dotted";
            case 25:
                return "ridge";
            case 24:
                return "groove";
            case 3:
            case 11:
            case 19:
            case 18:
            case 13:
            case 12:
            case 17:
            case 15:
            case 14:
            case 16:
            case 21:
                return "double";
            default:
                return "solid";
        }
    }

    /**
     * Reverses getBorderStyleName with one code per name, e.g. "dashed" gives 7 and "double" 3.
     * "solid" and unknown names give 1, which getBorderStyleName reads back as "solid".
     */
    static int getBorderStyleCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 106:
                return 24;
            case 104:
                return 7;
            case 103:
                return 6;
            case 107:
                return 25;
            case 108:
                return 26;
            case 109:
                return 27;
            case 95:
                return 0;
            case 105:
                return 3;
            default:
                return 1;
        }
    }

    /**
     * Returns a fraction for a code. The case labels are not in numeric order and the values
     * follow no single formula, so search the labels before editing. Codes 0 and 65535 give 0,
     * codes 14 to 25 all give 0.33, and any unlisted code gives 1.0. Example: 36 gives 0.075 and
     * 11 gives 0.75.
     */
    static double getPercentValue(int code)
    {
        switch (code)
        {
            case 36:
                return 0.075;
            case 35:
                return 0.025;
            case 37:
                return 0.125;
            case 38:
                return 0.150;
            case 39:
                return 0.175;
            case 5:
                return 0.250;
            case 40:
                return 0.225;
            case 2:
                return 0.050;
            case 41:
                return 0.275;
            case 6:
                return 0.300;
            case 42:
                return 0.325;
            case 43:
                return 0.350;
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return 0.33;
            case 3:
                return 0.100;
            case 44:
                return 0.375;
            case 7:
                return 0.400;
            case 45:
                return 0.425;
            case 46:
                return 0.450;
            case 47:
                return 0.475;
            case 4:
                return 0.200;
            case 8:
                return 0.500;
            case 48:
                return 0.525;
            case 49:
                return 0.550;
            case 50:
                return 0.575;
            case 11:
                return 0.750;
            case 51:
                return 0.625;
            case 9:
                return 0.600;
            case 52:
                return 0.650;
            case 53:
                return 0.675;
            case 10:
                return 0.700;
            case 54:
                return 0.725;
            case 12:
                return 0.800;
            case 55:
                return 0.775;
            case 56:
                return 0.825;
            case 57:
                return 0.850;
            case 58:
                return 0.875;
            case 13:
                return 0.900;
            case 59:
                return 0.925;
            case 60:
                return 0.950;
            case 61:
                return 0.975;
            case 65535:
            case 0:
                return 0;
            default:
                return 1.0;
        }
    }

    /**
     * Reverses getVerticalTextName for three of its names: "tb-rl" gives 1, "lr-tb-v" 4 and
     * "tb-rl-v" 5; anything else gives 0.
     */
    static int getShadingCode(String value)
    {
        switch (KNOWN_NAMES.indexOf(value))
        {
            case 110:
                return 1;
            case 111:
                return 4;
            case 112:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Codes 0, 1 and 3 round-trip with getPositionCode. Code 2 and any other code read as
     * "paragraph", and getPositionCode turns that name into 2 through its default.
     */
    static String getPositionName(int code)
    {
        switch (code)
        {
            case 0:
                return "page-content";
            case 1:
                return "page";
            case 3:
                return "line";
            default:
                return "paragraph";
        }
    }

    /**
     * "paragraph-content" and "page-content" both give 0, so "paragraph-content" comes back as
     * "page-content". "page" gives 1, "line" 3 and any other name 2.
     */
    static int getPositionCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 114:
            case 113:
                return 0;
            case 115:
                return 1;
            case 60:
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Name from CELL_VALIGN_TABLE (1 top, 2 middle, 3 bottom), with "from-top" for code 0 and for
     * any unregistered code.
     */
    static String getVerticalFromName(int code)
    {
        return CELL_VALIGN_TABLE.getKeyOrDefault(code, "from-top");
    }

    /**
     * Unknown names, including "from-top", give 0, which getVerticalFromName reads back as
     * "from-top".
     */
    static int getVerticalFromCode(String name)
    {
        return CELL_VALIGN_TABLE.getValueOrDefault(name, 0);
    }

    /**
     * VALIGN pairs 0 with top, 1 with middle, 3 with bottom and 4 with auto; code 2 has no entry
     * and gives an empty string.
     */
    static String getValignName(int code)
    {
        return VALIGN.getKeyOrDefault(code, "");
    }

    /**
     * Unknown names give 2, the one code that has no name in VALIGN.
     */
    static           int getValignCode(String name)
    {
        return VALIGN.getValueOrDefault(name, 2);
    }

    /**
     * The registered codes are 1, 3, 4 and 5; code 2 and any other code fall back to "paragraph".
     */
    static String getWrapAnchorName(int code)
    {
        return WRAP_ANCHORS.getKeyOrDefault(code, "paragraph");
    }

    /**
     * Unknown names, including "paragraph", give 2, so the paragraph anchor round-trips through
     * the two fallbacks.
     */
    static int getWrapAnchorCode(String name)
    {
        return WRAP_ANCHORS.getValueOrDefault(name, 2);
    }

    /**
     * Codes 0 to 5 map to horizontal position names, and getHorizontalFromCode reverses each of
     * them.
     */
    static String getHorizontalFromName(int code)
    {
        switch (code)
        {
            case 0:
                return "from-left";
            case 1:
                return "left";
            case 2:
                return "center";
            case 3:
                return "right";
            case 4:
                return "inside";
            case 5:
                return "outside";
            default:
                return null;
        }
    }

    /**
     * "inside" gives 4, "center" 2, "outside" 5, "right" 3 and "left" 1; "from-left" and any other
     * name fall to 0.
     */
    static int getHorizontalFromCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 117:
                return 4;
            case 116:
                return 2;
            case 118:
                return 5;
            case 3:
                return 3;
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Uses the numbering of getVerticalAlignName's align argument: "middle" gives 1 and "bottom"
     * 2; anything else, including "top" and null, gives 0.
     */
    static int getMiddleOrBottomCode(String value)
    {
        if ("middle".equals(value))
            return 1;
        else if ("bottom".equals(value))
            return 2;
        return 0;
    }

    /**
     * Uses the numbering of getAlignName: "right" gives 2 and "center" 1; anything else gives 0,
     * which getAlignName prints as "left".
     */
    static int getRightOrCenterCode(String value)
    {
        if ("right".equals(value))
            return 2;
        else if ("center".equals(value))
            return 1;
        return 0;
    }

    /**
     * Any code other than 1 or 2 reads as "left".
     */
    static String getAlignName(int code)
    {
        if (code == 1)
            return "center";
        else if (code == 2)
            return "right";
        return "left";
    }

    /**
     * Codes 0 to 5 have arrow names; other codes give null.
     */
    static String getArrowName(int startStyle)
    {
        switch (startStyle)
        {
            case 1:
                return "Arrow";
            case 2:
                return "Stealth";
            case 3:
                return "Diamond";
            case 4:
                return "Oval";
            case 5:
                return "Open";
            case 0:
                return "None";
            default:
                return null;
        }
    }

    /**
     * Only codes 0 to 2 have names; other codes give null.
     */
    static String getTextAnchorName(int code)
    {
        switch (code)
        {
            case 0:
                return "start";
            case 1:
                return "center";
            case 2:
                return "end";
            default:
                return null;
        }
    }

    /**
     * "right" counts the same as "end" and gives 2; "start" and unknown values give 0.
     */
    static int getTextAnchorCode(String value)
    {
        if ("center".equals(value))
            return 1;
        else if ("end".equals(value) || "right".equals(value))
            return 2;

        return 0;
    }

    /**
     * Codes 0 and 6 both print "left". An unsupported code returns null and, when a context is
     * given, adds a warning that names the code; a null context only skips the warning.
     */
    static String getTabAlignName(int code, LayoutHost context)
    {
        switch (code)
        {
            case 1:
                return "center";
            case 3:
                return "char";
            case 2:
                return "right";
            case 0:
            case 6:
                return "left";
            default:
                if (context != null)
                    context.addWarning(new WarningEvent(65536, 15, StringUtils2.format("Tab alignment '{0}' is not supported by ODT.", code)));
                return null;
        }
    }

    /**
     * Reverses getTabAlignName: "right" gives 2, "center" 1 and "char" 3; "left" and anything else
     * give 0.
     */
    static int getTabAlignCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 3:
                return 2;
            case 116:
                return 1;
            case 119:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * The leader character in value is checked before the name, so ("dotted", "-") gives 2.
     * Without a recognised character, the four dash names give 2, "wave" and "solid" give 3,
     * "dotted" gives 1 and everything else gives 0.
     */
    static int getTabLeaderKind(String name, String value)
    {
        if ("-".equals(value))
            return 2;
        else if (".".equals(value))
            return 1;
        else if ("_".equals(value))
            return 3;

        switch (KNOWN_NAMES.indexOf(name))
        {
            case 124:
            case 123:
            case 122:
            case 121:
                return 2;
            case 120:
            case 93:
                return 3;
            case 103:
                return 1;
        }

        return 0;
    }

    /**
     * Codes 3 and 4 share the underscore, and 1 and 5 share the dot; code 0 and unknown codes give
     * null.
     */
    static String getTabLeaderChar(int id)
    {
        switch (id)
        {
            case 2:
                return "-";
            case 4:
            case 3:
                return "_";
            case 1:
            case 5:
                return ".";
        }
        return null;
    }

    /**
     * Uses the grouping of getTabLeaderChar but names code 0 "none"; a "wave" leader read as 3 is
     * written back as "solid".
     */
    static String getTabLeaderStyle(int id)
    {
        switch (id)
        {
            case 2:
                return "dash";
            case 4:
            case 3:
                return "solid";
            case 1:
            case 5:
                return "dotted";
            case 0:
                return "none";
        }
        return null;
    }

    /**
     * "justify" gives 3, "end" and "right" give 2, "center" gives 1 and any other value gives 0.
     */
    static int getTabLeaderStyleCode(String code)
    {
        switch (KNOWN_NAMES.indexOf(code))
        {
            case 126:
                return 3;
            case 125:
            case 3:
                return 2;
            case 116:
                return 1;
        }

        return 0;
    }

    /**
     * Code 6 is "thick", the six codes accepted by isBoldFontCode are "bold", and any other code
     * gives null.
     */
    static String getFontWeightName(int weight)
    {
        if (weight == 6)
            return "thick";
        else if (isBoldFontCode(weight))
            return "bold";

        return null;
    }

    /**
     * These are the bold variants that getUnderlineCode returns: 23, 20, 27, 25, 26 and 55.
     */
    private static boolean isBoldFontCode(int code)
    {
        return code == 20 || code == 25 || code == 26 || code == 27 || code == 55 || code == 23;
    }

    /**
     * Most names pair a plain code with the bold code from getUnderlineCode, e.g. 7 and 23 for
     * "dash", and 43 is the extra double-wave code. Codes 1, 2, 3 and 6 all print "solid".
     */
    static String getUnderlineName(int code)
    {
        switch (code)
        {
            case 1:
            case 2:
            case 3:
            case 6:
                return "solid";
            case 9:
            case 25:
                return "dot-dash";
            case 4:
            case 20:
                return "dotted";
            case 7:
            case 23:
                return "dash";
            case 43:
            case 11:
            case 27:
                return "wave";
            case 10:
            case 26:
                return "dot-dot-dash";
            case 39:
            case 55:
                return "long-dash";
            case 0:
                return "none";
            default:
                return null;
        }
    }

    /**
     * fontFamily is first matched against the ODF line-style names. For those, fontWeight "bold"
     * picks the bold variant, and for "wave" with no bold, strikeOut "double" picks 43. Example:
     * ("wave", null, null, "double") gives 43 and ("dash", "bold", null, null) gives 23.
     */
    static int getUnderlineCode(String fontFamily, String fontWeight, String overlinePosition, String strikeOut)
    {
        boolean isBold = "bold".equals(fontWeight);
        switch (KNOWN_NAMES.indexOf(fontFamily))
        {
            case 121:
                return isBold ? 23 : 7;
            case 103:
                return isBold ? 20 : 4;
            case 120:
                return isBold ? 27 : ((("double".equals(strikeOut)) ? 43 : 11));
            case 123:
                return isBold ? 25 : 9;
            case 124:
                return isBold ? 26 : 10;
            case 122:
                return isBold ? 55 : 39;
        }

        // Checks run in order: overlinePosition "skip-white-space" gives 2, fontWeight "thick" 6,
        // strikeOut "double" 3, fontFamily "solid" or strikeOut "single" 1, and anything else 0.
        // Bold is not checked on this path, so ("solid", "bold", null, null) gives 1.
        return "skip-white-space".equals(overlinePosition) ? 2 : (("thick".equals(fontWeight)) ? 6 : (("double".equals(strikeOut)) ? 3 : (("solid".equals(fontFamily) || "single".equals(strikeOut)) ? 1 : 0)));
    }

    /**
     * Only codes 3, 4 and 5 have angles, and getRotationCode puts every parsed angle into one of
     * them.
     */
    static String getRotationName(int rotation)
    {
        switch (rotation)
        {
            case 5:
                return "270";
            case 3:
                return "90";
            case 4:
                return "0";
            default:
                return null;
        }
    }

    /**
     * Reduces the parsed angle modulo 360 and rounds it into one of three codes: "100" gives 3
     * ("90"), "180" gives 5 ("270"), and "720" or "330" gives 4 ("0"). Java's % keeps the sign, so
     * a negative value such as -90 matches no range and gives 0.
     */
    static int getRotationCode(String rotation)
    {
        int angle = StringConverter.parseInt(rotation) % 360;

        if (angle >= 315 && angle < 360 || angle >= 0 && angle < 45)
        {
            return 4;
        }
        else if (angle >= 45 && angle < 135)
        {
            return 3;
        }
        else if (angle >= 135 && angle < 315)
        {
            return 5;
        }
        return 0;
    }

    /**
     * Returns the list text before the first level placeholder character (0..level).
     */
    static String getListItemText(ListItemRef listFormat, int level)
    {
        String text = listFormat.getText();
        for (int i = 0; i <= level; i++)
        {
            int ind = listFormat.getText().indexOf((char) i);
            if (ind != -1)
            {
                return listFormat.getText().substring(0, ind + 0);
            }
        }

        // Reached only when no placeholder is present: a terminator of 255 returns the whole text
        // if it is non-empty, and anything else gives null.
        if (listFormat.getTerminator() == 255 && StringUtils.isNotEmpty(text))
        {
            return text;
        }

        return null;
    }

    static String getAfterChar(String listText, int level)
    {
        int ind = listText.indexOf((char) level);
        if (ind != -1 && ind < listText.length() - 1)
        {
            return listText.substring(ind + 1);
        }

        return null;
    }

    /**
     * Starts at level + 1 and subtracts one for each placeholder below level that is missing from
     * the text. Example: level 2 with placeholders 0 and 2 but not 1 gives "2"; a count of 1, as
     * for level 0, gives null.
     */
    static String getNumberText(String listText, int level)
    {
        int idx = level + 1;
        for (int i = 0; i < level; i++)
        {
            if (listText.indexOf((char) i) == -1)
                idx--;
        }
        if (idx == 1)
            return null;
        return Integer.toString(idx);
    }

    /**
     * SCRIPT_POSITIONS pairs 1 with "super" and 2 with "sub"; other codes give an empty string.
     */
    static String getSuperSubName(int code)
    {
        return SCRIPT_POSITIONS.getKeyOrDefault(code, "");
    }

    /**
     * The name goes through OdtConversions.getVerticalAlign before the lookup, and an unmatched
     * result gives 0.
     */
    static int getSuperSubCode(String name)
    {
        return SCRIPT_POSITIONS.getValueOrDefault(OdtConversions.getVerticalAlign(name), 0);
    }

    /**
     * Code 2 is "text"; code 1 and every unregistered code read as "paragraph".
     */
    static String getTextKindName(int code)
    {
        return TEXT_KINDS.getKeyOrDefault(code, "paragraph");
    }

    /**
     * A built-in style id uses its registered name converted to the display form in STYLE_NAMES,
     * while a user style keeps its own name. A nameless user style (id 4094) gets
     * "UnnamedUserStyle" plus its unique id, and that name is stored on paragraphProps, so later
     * calls return the same name. Null properties give "No_20_List".
     */
    static String getParagraphStyleName(ParagraphProps paragraphProps)
    {
        if (paragraphProps == null)
            return "No_20_List";

        int id = paragraphProps.getStyleCode();
        String name = StyleIds.getNameById(id, "");

        if (StringUtils.isNotEmpty(name))
        {
            // STYLE_NAMES maps display names to internal names, so this reverse lookup turns e.g.
            // "heading 1" into "Heading 1"; names not in the table pass through unchanged.
            name = STYLE_NAMES.getKeyOrDefault(name, name);
            name = StringUtils.normalize(name);
            return resolveStyleName(name, id);
        }

        if (id == 4094 && !StringUtils.isNotEmpty(paragraphProps.getName()))
        {
            paragraphProps.setName(StringUtils2.format("UnnamedUserStyle{0}", paragraphProps.getUniqueId()), false);
        }
        return resolveStyleName(paragraphProps.getName(), id);
    }

    /**
     * Marks user styles whose name collides with a built-in style, then encodes the name.
     */
    private static String resolveStyleName(String name, int id)
    {
        // Converts a display name back to its internal form before asking StyleIds for an id.
        String mappedName = STYLE_NAMES.getValueOrDefault(name, name);

        int newId = StyleIds.getIdByName(mappedName);
        // A user style (4094) whose name resolves to another id gets " (user)" appended; e.g. a
        // user style named "Heading 1" becomes "Heading 1 (user)" when StyleIds gives "heading 1"
        // a different id.
        if (id == 4094 && newId != 4094)
        {
            name = StringUtils2.format("{0}{1}", name, " (user)");
        }
        return OdtConversions.encodeUnderscoreEscapes(name);
    }

    static String getStyleNameFromDisplay(String displayName)
    {
        // Escapes are decoded first so that the lookup sees plain display names, e.g. a decoded
        // "Internet link" becomes "Hyperlink"; names not in STYLE_NAMES are returned decoded but
        // otherwise unchanged.
        displayName = OdtConversions.decodeUnderscoreEscapes(displayName);
        return STYLE_NAMES.getValueOrDefault(displayName, displayName);
    }

    /**
     * The local LCIDS table is checked first, e.g. 1068 gives "az-AZ"; an empty result passes the
     * id on to CultureLcids.
     */
    static String getCultureName(int lcid)
    {
        String name = LCIDS.getKeyOrDefault(lcid, "");
        if ("".equals(name))
            return CultureLcids.getCultureName(lcid);
        return name;
    }

    /**
     * -1 marks a miss in LCIDS, after which CultureLcids decides.
     */
    static int getLcid(String name)
    {
        int res = LCIDS.getValueOrDefault(name, -1);
        if (res == -1)
            return CultureLcids.getLcid(name);
        return res;
    }

    static String getFirstPart(String name)
    {
        return getPart(name, 0);
    }

    static String getSecondPart(String name)
    {
        return getPart(name, 1);
    }

    /**
     * Splits on '-' and returns a piece only for one- or two-part names. "az-AZ" gives "az" and
     * "AZ", and "none" gives "none" for part 0 and null for part 1. A name with three or more
     * parts gives null for both, and so does an empty name.
     */
    private static String getPart(String name, int part)
    {
        if (StringUtils.isNotEmpty(name))
        {
            String[] parts = StringUtils2.split(name, '-');
            if (parts.length == 2)
                return parts[part];
            if (parts.length == 1 && part == 0)
                return parts[part];
        }
        return null;
    }

    /**
     * Only codes 1 and 2 are registered; any other code reads as "portrait".
     */
    static String getOrientationName(int code)
    {
        return ORIENTATIONS.getKeyOrDefault(code, "portrait");
    }

    /**
     * Unknown names give 1, so they read back as "portrait".
     */
    static int getOrientationCode(String name)
    {
        return ORIENTATIONS.getValueOrDefault(name, 1);
    }

    /**
     * "lines" and "line" give 2, "both" gives 1 and any other name gives 0.
     */
    static int getSectionTypeCode(String name)
    {
        switch (KNOWN_NAMES.indexOf(name))
        {
            case 60:
            case 59:
                return 2;
            case 127:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Runs once during class initialisation, before any lookup method can run, and fills every
     * table. Each add pairs a name with a code, or for STYLE_NAMES a display name with an internal
     * name.
     */
    static
    {
        WRAP_ANCHORS.add("char", 3);
        WRAP_ANCHORS.add("page", 1);
        WRAP_ANCHORS.add("page-start-margin", 4);
        WRAP_ANCHORS.add("page-end-margin", 5);

        ORIENTATIONS.add("portrait", 1);
        ORIENTATIONS.add("landscape", 2);

        // These entries take precedence over CultureLcids in getCultureName and getLcid.
        LCIDS.add("az-cyrillic", 2092);
        LCIDS.add("az-AZ", 1068);
        LCIDS.add("iu-CA", 2141);
        LCIDS.add("om-ET", 1138);
        LCIDS.add("tg-TJ", 1064);
        LCIDS.add("none", 1024);
        LCIDS.add("zxx-none", 0x7f);

        CELL_VALIGN_TABLE.add("bottom", 3);
        CELL_VALIGN_TABLE.add("middle", 2);
        CELL_VALIGN_TABLE.add("top", 1);

        TABLE_LAYOUTS.add("fixed", 1);
        TABLE_LAYOUTS.add("variable", 2);

        FONT_FAMILIES.add("", 0);
        FONT_FAMILIES.add("roman", 1);
        FONT_FAMILIES.add("swiss", 2);
        FONT_FAMILIES.add("modern", 3);
        FONT_FAMILIES.add("script", 4);
        FONT_FAMILIES.add("decorative", 5);

        POSITION_RELATIVE_TO.add("text", 2);
        POSITION_RELATIVE_TO.add("page", 1);
        POSITION_RELATIVE_TO.add("section", 0);
        POSITION_RELATIVE_TO.add("document", 3);

        SCRIPT_POSITIONS.add("", 0);
        SCRIPT_POSITIONS.add("super", 1);
        SCRIPT_POSITIONS.add("sub", 2);

        TEXT_KINDS.add("paragraph", 1);
        TEXT_KINDS.add("text", 2);

        // Display names are on the left and internal names on the right; getParagraphStyleName
        // reads this table right to left, and getStyleNameFromDisplay reads it left to right.
        STYLE_NAMES.add("Heading 1", "heading 1");
        STYLE_NAMES.add("Heading 2", "heading 2");
        STYLE_NAMES.add("Heading 3", "heading 3");
        STYLE_NAMES.add("Heading 4", "heading 4");
        STYLE_NAMES.add("Heading 5", "heading 5");
        STYLE_NAMES.add("Heading 6", "heading 6");
        STYLE_NAMES.add("Heading 7", "heading 7");
        STYLE_NAMES.add("Heading 8", "heading 8");
        STYLE_NAMES.add("Heading 9", "heading 9");
        STYLE_NAMES.add("Caption", "caption");
        STYLE_NAMES.add("Footer", "footer");
        STYLE_NAMES.add("Header", "header");
        STYLE_NAMES.add("Standard", "Standard");
        STYLE_NAMES.add("Internet link", "Hyperlink");
        STYLE_NAMES.add("Endnote text", "endnote text");
        STYLE_NAMES.add("Footnote text", "footnote text");
        STYLE_NAMES.add("Endnote reference", "endnote reference");
        STYLE_NAMES.add("Footnote reference", "footnote reference");

        LIST_NUMBERS.add("1", 0);
        LIST_NUMBERS.add("2", 1);
        LIST_NUMBERS.add("3", 2);
        LIST_NUMBERS.add("4", 3);
        LIST_NUMBERS.add("5", 4);
        LIST_NUMBERS.add("6", 5);
        LIST_NUMBERS.add("7", 6);
        LIST_NUMBERS.add("8", 7);
        LIST_NUMBERS.add("9", 8);

        // No entry uses 2, the fallback code of getValignCode.
        VALIGN.add("bottom", 3);
        VALIGN.add("middle", 1);
        VALIGN.add("top", 0);
        VALIGN.add("auto", 4);

        WRAP_MODES.add("", 2);
        WRAP_MODES.add("none", 0);
        WRAP_MODES.add("segments", 1);
        WRAP_MODES.add("rectangle", 3);

        // getRevisionName falls back to "none" for any code outside these five.
        REVISION_TYPES.add("Insertion", 0);
        REVISION_TYPES.add("Deletion", 1);
        REVISION_TYPES.add("FormatChange", 2);
        REVISION_TYPES.add("StyleDefinitionChange", 3);
        REVISION_TYPES.add("Moving", 4);

        // getTabLeaderName and getTabLeaderCode can resolve only these three leader names.
        TAB_LEADERS.add("nothing", 2);
        TAB_LEADERS.add("space", 1);
        TAB_LEADERS.add("listtab", 0);
    }
}
