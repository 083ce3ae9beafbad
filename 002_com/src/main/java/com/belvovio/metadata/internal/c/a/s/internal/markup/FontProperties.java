/*
 * Maps a set of text and font formatting attributes, named in the fo:, style: and text: XML
 * namespaces, onto one field each, and writes them back out as a single element. The reading
 * constructor first puts every non-string field at its unset value. It then lets a name-value
 * matcher fill the fields whose attribute names appear in the shared name table. After that it
 * collects each nested start element as a CellStyleChild until the element's own end tag. write
 * emits only the fields that differ from their unset value, in table order, then any extra
 * name-value attributes, then each child element. Getters and setters let other code read or
 * change a subset of the fields between reading and writing.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

/**
 * Each field stands for one attribute. A field left at its unset value is treated as absent and is
 * not written. The unset value is null for strings, 0 for parsed enumeration codes, chars and the
 * rotation angle, -1 for tri-state bytes, and 0xFFFFFFFF for the two hyphenation counts.
 */
public class FontProperties extends ChartElementBase {

    /**
     * Integer code produced by FontVariant.parse and turned back into text by FontVariant.format;
     * 0 means unset.
     */
    private int fontVariant;
    private int textTransform;
    private String color;
    /**
     * Tri-state byte from parseTriState: write skips -1, writes 1 as "true" and any other value as
     * "false".
     */
    private byte useWindowFontColor;
    private byte textOutline;
    /**
     * LineThroughType code; the underline type field below uses the same class and codes.
     */
    private int textLineThroughType;
    private int textLineThroughStyle;
    private String textLineThroughWidth;
    private String textLineThroughColor;
    private String textLineThroughText;
    private String textLineThroughTextStyle;
    private String textPosition;
    private String fontName;
    private String fontNameAsian;
    private String fontNameComplex;
    private String fontFamily;
    private String fontFamilyAsian;
    private String fontFamilyComplex;
    private int fontFamilyGeneric;
    private int fontFamilyGenericAsian;
    private int fontFamilyGenericComplex;
    private String fontStyleName;
    private String fontStyleNameAsian;
    private String fontStyleNameComplex;
    private int fontPitch;
    private int fontPitchAsian;
    private int fontPitchComplex;
    private String fontCharset;
    private String fontCharsetAsian;
    private String fontCharsetComplex;
    /**
     * Kept as the raw attribute text, with no parsing or unit handling, and written back
     * unchanged.
     */
    private String fontSize;
    private String fontSizeAsian;
    private String fontSizeComplex;
    private String fontSizeRel;
    private String fontSizeRelAsian;
    private String fontSizeRelComplex;
    private int scriptType;
    private String letterSpacing;
    private String language;
    private String languageAsian;
    private String languageComplex;
    private String country;
    private String countryAsian;
    private String countryComplex;
    private int fontStyle;
    private int fontStyleAsian;
    private int fontStyleComplex;
    private int fontRelief;
    private String textShadow;
    /**
     * Parsed and formatted with LineThroughType, so underline and line-through types share one
     * code set.
     */
    private int textUnderlineType;
    private int textUnderlineStyle;
    private String textUnderlineWidth;
    private String textUnderlineColor;
    private int fontWeight;
    private int fontWeightAsian;
    private int fontWeightComplex;
    /**
     * Both mode fields use TextUnderlineMode codes, whether for underline or line-through.
     */
    private int textUnderlineMode;
    private int textLineThroughMode;
    private byte letterKerning;
    private byte textBlinking;
    private String backgroundColor;
    private int textCombine;
    /**
     * Single characters from XmlBooleanParser.parseChar; char 0 marks the attribute as absent.
     */
    private char textCombineStartChar;
    private char textCombineEndChar;
    private String textEmphasize;
    private String textScale;
    /**
     * Plain int angle rather than an enumeration code; 0 is treated as unset by write.
     */
    private int textRotationAngle;
    private int textRotationScale;
    private byte hyphenate;
    /**
     * Long so that an unsigned 32-bit count fits; 0xFFFFFFFF is the unset marker.
     */
    private long hyphenationRemainCharCount;
    private long hyphenationPushCharCount;
    private int textDisplay;
    private int textCondition;
    /**
     * Name-value pairs written as extra attributes after the fixed ones; nothing in the reading
     * constructor adds to this list.
     */
    private ItemList<VmlChild> extraAttributes;
    /**
     * Nested elements in the order they were read; write emits them inside this element after all
     * attributes.
     */
    private ItemList<CellStyleChild> childElements;

    /**
     * The position of each name in this table is the case number used by the constructor's
     * attribute switch. Inserting, removing or reordering a name shifts every later position, so
     * the switch cases must be renumbered with it. Example: "fo:font-weight" is at position 53,
     * matching case 53.
     */
    private static final AttributeNameTable attributeNames = new AttributeNameTable(
            "fo:font-variant",
            "fo:text-transform",
            "fo:color",
            "style:use-window-font-color",
            "style:text-outline",
            "style:text-line-through-type",
            "style:text-line-through-style",
            "style:text-line-through-width",
            "style:text-line-through-color",
            "style:text-line-through-text",
            "style:text-line-through-text-style",
            "style:text-position",
            "style:font-name",
            "style:font-name-asian",
            "style:font-name-complex",
            "fo:font-family",
            "style:font-family-asian",
            "style:font-family-complex",
            "style:font-family-generic",
            "style:font-family-generic-asian",
            "style:font-family-generic-complex",
            "style:font-style-name",
            "style:font-style-name-asian",
            "style:font-style-name-complex",
            "style:font-pitch",
            "style:font-pitch-asian",
            "style:font-pitch-complex",
            "style:font-charset",
            "style:font-charset-asian",
            "style:font-charset-complex",
            "fo:font-size",
            "style:font-size-asian",
            "style:font-size-complex",
            "style:font-size-rel",
            "style:font-size-rel-asian",
            "style:font-size-rel-complex",
            "style:script-type",
            "fo:letter-spacing",
            "fo:language",
            "style:language-asian",
            "style:language-complex",
            "fo:country",
            "style:country-asian",
            "style:country-complex",
            "fo:font-style",
            "style:font-style-asian",
            "style:font-style-complex",
            "style:font-relief",
            "fo:text-shadow",
            "style:text-underline-type",
            "style:text-underline-style",
            "style:text-underline-width",
            "style:text-underline-color",
            "fo:font-weight",
            "style:font-weight-asian",
            "style:font-weight-complex",
            "style:text-underline-mode",
            "style:text-line-through-mode",
            "style:letter-kerning",
            "style:text-blinking",
            "fo:background-color",
            "style:text-combine",
            "style:text-combine-start-char",
            "style:text-combine-end-char",
            "style:text-emphasize",
            "style:text-scale",
            "style:text-rotation-angle",
            "style:text-rotation-scale",
            "fo:hyphenate",
            "fo:hyphenation-remain-char-count",
            "fo:hyphenation-push-char-count",
            "text:display",
            "text:condition");

    /**
     * Reads the element the reader is positioned on: attributes first, then child elements. It
     * stops on the element's matching end tag, or at the end of input. For an element with no
     * content it stops on the element itself.
     */
    public FontProperties(final XmlNodeReader reader) {
        // Defaults must be set before the attributes are matched. That way, attributes missing
        // from the element keep their unset values. It also ensures childElements exists before
        // the loop below adds to it.
        initDefaults();
        // The matcher receives each attribute name and value. Returning true means a field took
        // the attribute; returning false means the name is not one this class stores.
        skipUnmatched(reader, new NameValueMatcher() {
            @Override
            public boolean matches(String name, String value) {
                // The switch covers table positions 0 to 72; any other result reaches default.
                // Example: "fo:font-style" is at position 44, so its value goes through
                // FontStyleValue.parse into fontStyle. A name such as "fo:margin" is not in the
                // table and returns false.
                switch (attributeNames.indexOf(name)) {
                    case 0: //fo:font-variant
                        fontVariant = FontVariant.parse(value);
                        return true;
                    case 1: //fo:text-transform
                        textTransform = TextTransform.parse(value);
                        return true;
                    case 2: //fo:color
                        color = value;
                        return true;
                    case 3: //style:use-window-font-color
                        // Tri-state parsing is shared by five attributes; the byte it returns is
                        // read by write as -1 absent, 1 true, anything else false.
                        useWindowFontColor = parseTriState(value);
                        return true;
                    case 4: //style:text-outline
                        textOutline = parseTriState(value);
                        return true;
                    case 5: //style:text-line-through-type
                        // The line-through type is stored as an integer code, so the text is only
                        // recovered through LineThroughType.format in write.
                        textLineThroughType = LineThroughType.parse(value);
                        return true;
                    case 6: //style:text-line-through-style
                        textLineThroughStyle = LineThroughStyle.parse(value);
                        return true;
                    case 7: //style:text-line-through-width
                        textLineThroughWidth = value;
                        return true;
                    case 8: //style:text-line-through-color
                        textLineThroughColor = value;
                        return true;
                    case 9: //style:text-line-through-text
                        textLineThroughText = value;
                        return true;
                    case 10: //style:text-line-through-text-style
                        textLineThroughTextStyle = value;
                        return true;
                    case 11: //style:text-position
                        textPosition = value;
                        return true;
                    case 12: //style:font-name
                        fontName = value;
                        return true;
                    case 13: //style:font-name-asian
                        fontNameAsian = value;
                        return true;
                    case 14: //style:font-name-complex
                        fontNameComplex = value;
                        return true;
                    case 15: //fo:font-family
                        fontFamily = value;
                        return true;
                    case 16: //style:font-family-asian
                        fontFamilyAsian = value;
                        return true;
                    case 17: //style:font-family-complex
                        fontFamilyComplex = value;
                        return true;
                    case 18: //style:font-family-generic
                        // The three generic family attributes share FontFamilyGeneric codes, and
                        // each is kept in its own field.
                        fontFamilyGeneric = FontFamilyGeneric.parse(value);
                        return true;
                    case 19: //style:font-family-generic-asian
                        fontFamilyGenericAsian = FontFamilyGeneric.parse(value);
                        return true;
                    case 20: //style:font-family-generic-complex
                        fontFamilyGenericComplex = FontFamilyGeneric.parse(value);
                        return true;
                    case 21: //style:font-style-name
                        fontStyleName = value;
                        return true;
                    case 22: //style:font-style-name-asian
                        fontStyleNameAsian = value;
                        return true;
                    case 23: //style:font-style-name-complex
                        fontStyleNameComplex = value;
                        return true;
                    case 24: //style:font-pitch
                        // All three pitch variants go through FontPitch, so a code is valid in any
                        // of them.
                        fontPitch = FontPitch.parse(value);
                        return true;
                    case 25: //style:font-pitch-asian
                        fontPitchAsian = FontPitch.parse(value);
                        return true;
                    case 26: //style:font-pitch-complex
                        fontPitchComplex = FontPitch.parse(value);
                        return true;
                    case 27: //style:font-charset
                        fontCharset = value;
                        return true;
                    case 28: //style:font-charset-asian
                        fontCharsetAsian = value;
                        return true;
                    case 29: //style:font-charset-complex
                        fontCharsetComplex = value;
                        return true;
                    case 30: //fo:font-size
                        fontSize = value;
                        return true;
                    case 31: //style:font-size-asian
                        fontSizeAsian = value;
                        return true;
                    case 32: //style:font-size-complex
                        fontSizeComplex = value;
                        return true;
                    case 33: //style:font-size-rel
                        fontSizeRel = value;
                        return true;
                    case 34: //style:font-size-rel-asian
                        fontSizeRelAsian = value;
                        return true;
                    case 35: //style:font-size-rel-complex
                        fontSizeRelComplex = value;
                        return true;
                    case 36: //style:script-type
                        scriptType = ScriptType.parse(value);
                        return true;
                    case 37: //fo:letter-spacing
                        letterSpacing = value;
                        return true;
                    case 38: //fo:language
                        language = value;
                        return true;
                    case 39: //style:language-asian
                        languageAsian = value;
                        return true;
                    case 40: //style:language-complex
                        languageComplex = value;
                        return true;
                    case 41: //fo:country
                        country = value;
                        return true;
                    case 42: //style:country-asian
                        countryAsian = value;
                        return true;
                    case 43: //style:country-complex
                        countryComplex = value;
                        return true;
                    case 44: //fo:font-style
                        // Plain, Asian and complex font styles share FontStyleValue codes and are
                        // written back with the same formatter.
                        fontStyle = FontStyleValue.parse(value);
                        return true;
                    case 45: //style:font-style-asian
                        fontStyleAsian = FontStyleValue.parse(value);
                        return true;
                    case 46: //style:font-style-complex
                        fontStyleComplex = FontStyleValue.parse(value);
                        return true;
                    case 47: //style:font-relief
                        fontRelief = FontRelief.parse(value);
                        return true;
                    case 48: //fo:text-shadow
                        textShadow = value;
                        return true;
                    case 49: //style:text-underline-type
                        // Underline type and style reuse the line-through parsers, so the same
                        // integer codes mean the same thing for both decorations.
                        textUnderlineType = LineThroughType.parse(value);
                        return true;
                    case 50: //style:text-underline-style
                        textUnderlineStyle = LineThroughStyle.parse(value);
                        return true;
                    case 51: //style:text-underline-width
                        textUnderlineWidth = value;
                        return true;
                    case 52: //style:text-underline-color
                        textUnderlineColor = value;
                        return true;
                    case 53: //fo:font-weight
                        fontWeight = FontWeight.parse(value);
                        return true;
                    case 54: //style:font-weight-asian
                        fontWeightAsian = FontWeight.parse(value);
                        return true;
                    case 55: //style:font-weight-complex
                        fontWeightComplex = FontWeight.parse(value);
                        return true;
                    case 56: //style:text-underline-mode
                        textUnderlineMode = TextUnderlineMode.parse(value);
                        return true;
                    case 57: //style:text-line-through-mode
                        // The line-through mode is parsed with TextUnderlineMode, the same class
                        // used for the underline mode in case 56.
                        textLineThroughMode = TextUnderlineMode.parse(value);
                        return true;
                    case 58: //style:letter-kerning
                        letterKerning = parseTriState(value);
                        return true;
                    case 59: //style:text-blinking
                        textBlinking = parseTriState(value);
                        return true;
                    case 60: //fo:background-color
                        backgroundColor = value;
                        return true;
                    case 61: //style:text-combine
                        textCombine = TextCombine.parse(value);
                        return true;
                    case 62: //style:text-combine-start-char
                        // Both combine characters are single chars parsed by
                        // XmlBooleanParser.parseChar, and are written back with its formatChar.
                        textCombineStartChar = XmlBooleanParser.parseChar(value);
                        return true;
                    case 63: //style:text-combine-end-char
                        textCombineEndChar = XmlBooleanParser.parseChar(value);
                        return true;
                    case 64: //style:text-emphasize
                        textEmphasize = value;
                        return true;
                    case 65: //style:text-scale
                        textScale = value;
                        return true;
                    case 66: //style:text-rotation-angle
                        // Stored as an int from XmlBooleanParser.parseInt; write formats it back
                        // with formatInt.
                        textRotationAngle = XmlBooleanParser.parseInt(value);
                        return true;
                    case 67: //style:text-rotation-scale
                        textRotationScale = TextRotationScale.parse(value);
                        return true;
                    case 68: //fo:hyphenate
                        hyphenate = parseTriState(value);
                        return true;
                    case 69: //fo:hyphenation-remain-char-count
                        // The result is kept in a long field, so counts up to the full unsigned
                        // 32-bit range can be held.
                        hyphenationRemainCharCount = parseUnsignedInt(value);
                        return true;
                    case 70: //fo:hyphenation-push-char-count
                        hyphenationPushCharCount = parseUnsignedInt(value);
                        return true;
                    case 71: //text:display
                        // The last two cases use text: names, while the others use the fo: or
                        // style: names in the table.
                        textDisplay = TextDisplay.parse(value);
                        return true;
                    case 72: //text:condition
                        textCondition = TextCondition.parse(value);
                        return true;
                    default:
                        // Names outside the table are reported as unmatched rather than stored.
                        return false;
                }
            }
        });

        // An empty element has no children or end tag to collect, so the reader is left on it.
        if (reader.isEmptyElement()) {
            return;
        }

        // set once a child element has consumed its own content, so the next read is skipped
        boolean isContent = false;
        // The name is captured before reading moves on, because the loop stops at the end element
        // bearing this name.
        String startName = reader.getName();
        // If a child was just built and input remains, the reader already sits on the next node,
        // so that node is examined without calling read. Otherwise read advances one node. The
        // loop ends when read returns false or on the end element named startName.
        while ((isContent && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), startName))) { //15: EndElement
            // Cleared for each node, so only the node directly after a child element skips the
            // read.
            isContent = false;
            // Only start elements are collected; text, comments and other node types are passed
            // over by the next read.
            if (reader.getNodeType() == 1) { //StartElement
                // The switch has no cases, only default, so every nested start element, whatever
                // its name, becomes a CellStyleChild.
                switch (attributeNames.indexOf(reader.getName())) {
                    default:
                        // The child is built from the reader while it is positioned on the child's
                        // start tag. It is appended, keeping document order for write.
                        CellStyleChild cellStyleChild = new CellStyleChild(reader);
                        childElements.addItem(cellStyleChild);
                        isContent = true;
                        // continue returns straight to the loop condition, where the set flag
                        // stops an extra read.
                        continue;
                }
            }
        }
    }

    /**
     * Builds properties with all attribute fields at their unset values and both lists empty, for
     * callers that fill it through setters before write.
     */
    public FontProperties() {
        initDefaults();
    }

    /**
     * Puts every non-string field at the value write reads as absent and creates the two lists.
     * String fields are not touched here and stay null from field initialisation.
     */
    private void initDefaults() {
        fontVariant = 0;
        textTransform = 0;
        // -1 is the tri-state absent value; storing 0 instead would make write emit "false".
        useWindowFontColor = -1;
        textOutline = -1;
        textLineThroughType = 0;
        textLineThroughStyle = 0;
        fontFamilyGeneric = 0;
        fontFamilyGenericAsian = 0;
        fontFamilyGenericComplex = 0;
        fontPitch = 0;
        fontPitchAsian = 0;
        fontPitchComplex = 0;
        scriptType = 0;
        fontStyle = 0;
        fontStyleAsian = 0;
        fontStyleComplex = 0;
        fontRelief = 0;
        textUnderlineType = 0;
        textUnderlineStyle = 0;
        fontWeight = 0;
        fontWeightAsian = 0;
        fontWeightComplex = 0;
        textUnderlineMode = 0;
        textLineThroughMode = 0;
        letterKerning = -1;
        textBlinking = -1;
        textCombine = 0;
        // Char 0 is the absent marker that write checks before formatting either combine
        // character.
        textCombineStartChar = 0;
        textCombineEndChar = 0;
        textRotationAngle = 0;
        textRotationScale = 0;
        hyphenate = -1;
        // 0xFFFFFFFF is the unset marker for both counts. Cast to int it becomes -1, which is the
        // value write compares against.
        hyphenationRemainCharCount = (long)0xFFFFFFFFL;
        hyphenationPushCharCount = (long)0xFFFFFFFFL;
        textDisplay = 0;
        textCondition = 0;

        // Both lists start empty, so write emits no extra attributes or children until something
        // is added.
        extraAttributes = new ItemList<VmlChild>();
        childElements = new ItemList<CellStyleChild>();
    }

    /**
     * Writes a start tag named name in namespace ns, then one attribute for each field not at its
     * unset value, in table order. It follows with the extra attributes, then the child elements,
     * then the end tag. All attributes are written before the first child element, because the
     * children are written as nested content.
     */
    @Override
    public void write(String name, MarkupWriter writer, String ns) {
        writer.writeStartElement(name, ns, null);
        // Enumeration fields are converted back with the format method of the same class that
        // parsed them, so each parse/format pair must agree on codes.
        if (fontVariant != 0)
            writer.writeAttribute("fo:font-variant", FontVariant.format(fontVariant));
        if (textTransform != 0)
            writer.writeAttribute("fo:text-transform", TextTransform.format(textTransform));
        if (color != null)
            writer.writeAttribute("fo:color", color);
        // Tri-state: -1 leaves the attribute out, 1 writes "true", and any other byte writes
        // "false".
        if (useWindowFontColor != -1)
            writer.writeAttribute("style:use-window-font-color", useWindowFontColor == 1 ? "true" : "false");
        if (textOutline != -1)
            writer.writeAttribute("style:text-outline", textOutline == 1 ? "true" : "false");
        if (textLineThroughType != 0)
            writer.writeAttribute("style:text-line-through-type", LineThroughType.format(textLineThroughType));
        if (textLineThroughStyle != 0)
            writer.writeAttribute("style:text-line-through-style", LineThroughStyle.format(textLineThroughStyle));
        if (textLineThroughWidth != null)
            writer.writeAttribute("style:text-line-through-width", textLineThroughWidth);
        if (textLineThroughColor != null)
            writer.writeAttribute("style:text-line-through-color", textLineThroughColor);
        if (textLineThroughText != null)
            writer.writeAttribute("style:text-line-through-text", textLineThroughText);
        if (textLineThroughTextStyle != null)
            writer.writeAttribute("style:text-line-through-text-style", textLineThroughTextStyle);
        if (textPosition != null)
            writer.writeAttribute("style:text-position", textPosition);
        if (fontName != null)
            writer.writeAttribute("style:font-name", fontName);
        if (fontNameAsian != null)
            writer.writeAttribute("style:font-name-asian", fontNameAsian);
        if (fontNameComplex != null)
            writer.writeAttribute("style:font-name-complex", fontNameComplex);
        if (fontFamily != null)
            writer.writeAttribute("fo:font-family", fontFamily);
        if (fontFamilyAsian != null)
            writer.writeAttribute("style:font-family-asian", fontFamilyAsian);
        if (fontFamilyComplex != null)
            writer.writeAttribute("style:font-family-complex", fontFamilyComplex);
        // Each generic family variant is written only when its own code is non-zero, independently
        // of the other two.
        if (fontFamilyGeneric != 0)
            writer.writeAttribute("style:font-family-generic", FontFamilyGeneric.format(fontFamilyGeneric));
        if (fontFamilyGenericAsian != 0)
            writer.writeAttribute("style:font-family-generic-asian", FontFamilyGeneric.format(fontFamilyGenericAsian));
        if (fontFamilyGenericComplex != 0)
            writer.writeAttribute("style:font-family-generic-complex", FontFamilyGeneric.format(fontFamilyGenericComplex));
        if (fontStyleName != null)
            writer.writeAttribute("style:font-style-name", fontStyleName);
        if (fontStyleNameAsian != null)
            writer.writeAttribute("style:font-style-name-asian", fontStyleNameAsian);
        if (fontStyleNameComplex != null)
            writer.writeAttribute("style:font-style-name-complex", fontStyleNameComplex);
        if (fontPitch != 0)
            writer.writeAttribute("style:font-pitch", FontPitch.format(fontPitch));
        if (fontPitchAsian != 0)
            writer.writeAttribute("style:font-pitch-asian", FontPitch.format(fontPitchAsian));
        if (fontPitchComplex != 0)
            writer.writeAttribute("style:font-pitch-complex", FontPitch.format(fontPitchComplex));
        if (fontCharset != null)
            writer.writeAttribute("style:font-charset", fontCharset);
        if (fontCharsetAsian != null)
            writer.writeAttribute("style:font-charset-asian", fontCharsetAsian);
        if (fontCharsetComplex != null)
            writer.writeAttribute("style:font-charset-complex", fontCharsetComplex);
        if (fontSize != null)
            writer.writeAttribute("fo:font-size", fontSize);
        if (fontSizeAsian != null)
            writer.writeAttribute("style:font-size-asian", fontSizeAsian);
        if (fontSizeComplex != null)
            writer.writeAttribute("style:font-size-complex", fontSizeComplex);
        if (fontSizeRel != null)
            writer.writeAttribute("style:font-size-rel", fontSizeRel);
        if (fontSizeRelAsian != null)
            writer.writeAttribute("style:font-size-rel-asian", fontSizeRelAsian);
        if (fontSizeRelComplex != null)
            writer.writeAttribute("style:font-size-rel-complex", fontSizeRelComplex);
        if (scriptType != 0)
            writer.writeAttribute("style:script-type", ScriptType.format(scriptType));
        if (letterSpacing != null)
            writer.writeAttribute("fo:letter-spacing", letterSpacing);
        if (language != null)
            writer.writeAttribute("fo:language", language);
        if (languageAsian != null)
            writer.writeAttribute("style:language-asian", languageAsian);
        if (languageComplex != null)
            writer.writeAttribute("style:language-complex", languageComplex);
        if (country != null)
            writer.writeAttribute("fo:country", country);
        if (countryAsian != null)
            writer.writeAttribute("style:country-asian", countryAsian);
        if (countryComplex != null)
            writer.writeAttribute("style:country-complex", countryComplex);
        if (fontStyle != 0)
            writer.writeAttribute("fo:font-style", FontStyleValue.format(fontStyle));
        if (fontStyleAsian != 0)
            writer.writeAttribute("style:font-style-asian", FontStyleValue.format(fontStyleAsian));
        if (fontStyleComplex != 0)
            writer.writeAttribute("style:font-style-complex", FontStyleValue.format(fontStyleComplex));
        if (fontRelief != 0)
            writer.writeAttribute("style:font-relief", FontRelief.format(fontRelief));
        if (textShadow != null)
            writer.writeAttribute("fo:text-shadow", textShadow);
        // Underline type and style are formatted with the line-through classes, matching how cases
        // 49 and 50 parsed them.
        if (textUnderlineType != 0)
            writer.writeAttribute("style:text-underline-type", LineThroughType.format(textUnderlineType));
        if (textUnderlineStyle != 0)
            writer.writeAttribute("style:text-underline-style", LineThroughStyle.format(textUnderlineStyle));
        if (textUnderlineWidth != null)
            writer.writeAttribute("style:text-underline-width", textUnderlineWidth);
        if (textUnderlineColor != null)
            writer.writeAttribute("style:text-underline-color", textUnderlineColor);
        if (fontWeight != 0)
            writer.writeAttribute("fo:font-weight", FontWeight.format(fontWeight));
        if (fontWeightAsian != 0)
            writer.writeAttribute("style:font-weight-asian", FontWeight.format(fontWeightAsian));
        if (fontWeightComplex != 0)
            writer.writeAttribute("style:font-weight-complex", FontWeight.format(fontWeightComplex));
        if (textUnderlineMode != 0)
            writer.writeAttribute("style:text-underline-mode", TextUnderlineMode.format(textUnderlineMode));
        // Formatted with TextUnderlineMode, the class case 57 parsed it with.
        if (textLineThroughMode != 0)
            writer.writeAttribute("style:text-line-through-mode", TextUnderlineMode.format(textLineThroughMode));
        if (letterKerning != -1)
            writer.writeAttribute("style:letter-kerning", letterKerning == 1 ? "true" : "false");
        if (textBlinking != -1)
            writer.writeAttribute("style:text-blinking", textBlinking == 1 ? "true" : "false");
        if (backgroundColor != null)
            writer.writeAttribute("fo:background-color", backgroundColor);
        if (textCombine != 0)
            writer.writeAttribute("style:text-combine", TextCombine.format(textCombine));
        // Char 0 means absent; any other char is formatted back to attribute text.
        if (textCombineStartChar != 0)
            writer.writeAttribute("style:text-combine-start-char", XmlBooleanParser.formatChar(textCombineStartChar));
        if (textCombineEndChar != 0)
            writer.writeAttribute("style:text-combine-end-char", XmlBooleanParser.formatChar(textCombineEndChar));
        if (textEmphasize != null)
            writer.writeAttribute("style:text-emphasize", textEmphasize);
        if (textScale != null)
            writer.writeAttribute("style:text-scale", textScale);
        // Only a non-zero angle is written, since 0 is also the unset value.
        if (textRotationAngle != 0)
            writer.writeAttribute("style:text-rotation-angle", XmlBooleanParser.formatInt(textRotationAngle));
        if (textRotationScale != 0)
            writer.writeAttribute("style:text-rotation-scale", TextRotationScale.format(textRotationScale));
        if (hyphenate != -1)
            writer.writeAttribute("fo:hyphenate", hyphenate == 1 ? "true" : "false");
        // The int cast turns the unset marker 0xFFFFFFFF into -1, so the comparison with -1L skips
        // it. Example: a stored count of 3 casts to 3 and is written; the default casts to -1 and
        // is not.
        if ((int) hyphenationRemainCharCount != -1L)
            writer.writeAttribute("fo:hyphenation-remain-char-count", XmlBooleanParser.formatLong(hyphenationRemainCharCount));
        if ((int) hyphenationPushCharCount != -1L)
            writer.writeAttribute("fo:hyphenation-push-char-count", XmlBooleanParser.formatLong(hyphenationPushCharCount));
        if (textDisplay != 0)
            writer.writeAttribute("text:display", TextDisplay.format(textDisplay));
        if (textCondition != 0)
            writer.writeAttribute("text:condition", TextCondition.format(textCondition));
        // Extra attributes follow the fixed ones. Each value is cast to String, so an entry whose
        // value is not a String would throw ClassCastException.
        Iterator<VmlChild> iterator = extraAttributes.getIterator();
        try {
            while (iterator.hasNext()) {
                VmlChild vml = iterator.next();
                writer.writeAttribute(vml.getName(), (String) vml.getValue());
            }
        } finally {
            // Runs in finally so the iterator is disposed even when writing throws; dispose is
            // called only when TypeConverter.isIterator reports it as Disposable.
            if (TypeConverter.isIterator(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        // Children are written in the order they were read, each given empty name and namespace
        // strings.
        Iterator<CellStyleChild> iterator1 = childElements.getIterator();
        try {
            while (iterator1.hasNext()) {
                ((CellStyleChild) iterator1.next()).write("", writer, "");
            }
        } finally {
            // Same disposal rule as for the attribute iterator, applied to the child iterator.
            if (TypeConverter.isIterator(iterator1, Disposable.class))
                ((Disposable) iterator1).dispose();
        }
        // Closes the element opened at the start; every attribute and child must be written before
        // this call.
        writer.writeEndElement();
    }

    /**
     * Takes a FontVariant code; 0 leaves fo:font-variant out of the output.
     */
    public final void setFontVariant(int value) {
        fontVariant = value;
    }

    /**
     * Returns a TextTransform code, or 0 when the attribute was absent.
     */
    public final int getTextTransform() {
        return textTransform;
    }

    public final void setTextTransform(int value) {
        textTransform = value;
    }

    /**
     * Returns the raw fo:color text, or null when it was absent.
     */
    public final String getColor() {
        return color;
    }

    /**
     * Passing null removes fo:color from the written output.
     */
    public final void setColor(String value) {
        color = value;
    }

    /**
     * Expects a tri-state byte: -1 absent, 1 written as "true", any other value written as
     * "false".
     */
    public final void setTextOutline(byte value) {
        textOutline = value;
    }

    /**
     * Takes a LineThroughType code; 0 means no attribute is written.
     */
    public final void setTextLineThroughType(int value) {
        textLineThroughType = value;
    }

    /**
     * Returns a LineThroughStyle code, or 0 when unset.
     */
    public final int getTextLineThroughStyle() {
        return textLineThroughStyle;
    }

    public final void setTextLineThroughStyle(int value) {
        textLineThroughStyle = value;
    }

    /**
     * Raw attribute text; null keeps it out of the output.
     */
    public final void setTextLineThroughWidth(String value) {
        textLineThroughWidth = value;
    }

    public final void setTextLineThroughColor(String value) {
        textLineThroughColor = value;
    }

    public final void setTextLineThroughTextStyle(String value) {
        textLineThroughTextStyle = value;
    }

    /**
     * Returns the style:text-position text unparsed, or null when absent.
     */
    public final String getTextPosition() {
        return textPosition;
    }

    public final void setTextPosition(String value) {
        textPosition = value;
    }

    /**
     * Returns the style:font-name value as read, or null when absent.
     */
    public final String getFontName() {
        return fontName;
    }

    /**
     * Returns the fo:font-family text as read; null when absent.
     */
    public final String getFontFamily() {
        return fontFamily;
    }

    /**
     * Only the plain family is changed; the Asian and complex variants are separate fields written
     * under their own names.
     */
    public final void setFontFamily(String value) {
        fontFamily = value;
    }

    public final String getFontFamilyAsian() {
        return fontFamilyAsian;
    }

    public final void setFontFamilyAsian(String value) {
        fontFamilyAsian = value;
    }

    public final String getFontFamilyComplex() {
        return fontFamilyComplex;
    }

    public final void setFontFamilyComplex(String value) {
        fontFamilyComplex = value;
    }

    /**
     * Returns the style:font-charset text unparsed, or null when absent.
     */
    public final String getFontCharset() {
        return fontCharset;
    }

    /**
     * Returns the fo:font-size text exactly as stored, with no unit conversion; null when absent.
     */
    public final String getFontSize() {
        return fontSize;
    }

    /**
     * Stored as text and written unchanged; the relative and Asian or complex sizes are not
     * adjusted.
     */
    public final void setFontSize(String value) {
        fontSize = value;
    }

    /**
     * Returns the fo:letter-spacing text unparsed, or null when absent.
     */
    public final String getLetterSpacing() {
        return letterSpacing;
    }

    public final void setLetterSpacing(String value) {
        letterSpacing = value;
    }

    /**
     * Sets only fo:language; the Asian and complex languages are separate fields.
     */
    public final void setLanguage(String value) {
        language = value;
    }

    /**
     * Sets only fo:country; null removes it from the output.
     */
    public final void setCountry(String value) {
        country = value;
    }

    /**
     * Returns a FontStyleValue code, or 0 when unset; the Asian and complex styles are not
     * included.
     */
    public final int getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(int value) {
        fontStyle = value;
    }

    /**
     * Takes a FontRelief code; 0 means the attribute is not written.
     */
    public final void setFontRelief(int value) {
        fontRelief = value;
    }

    public final String getTextShadow() {
        return textShadow;
    }

    public final void setTextShadow(String value) {
        textShadow = value;
    }

    /**
     * Returns a LineThroughType code, since underline types are parsed with that class.
     */
    public final int getTextUnderlineType() {
        return textUnderlineType;
    }

    /**
     * Takes a LineThroughType code; write formats it with LineThroughType.
     */
    public final void setTextUnderlineType(int value) {
        textUnderlineType = value;
    }

    public final int getTextUnderlineStyle() {
        return textUnderlineStyle;
    }

    /**
     * Takes a LineThroughStyle code; 0 leaves style:text-underline-style out.
     */
    public final void setTextUnderlineStyle(int value) {
        textUnderlineStyle = value;
    }

    public final void setTextUnderlineWidth(String value) {
        textUnderlineWidth = value;
    }

    public final void setTextUnderlineColor(String value) {
        textUnderlineColor = value;
    }

    /**
     * Returns a FontWeight code for fo:font-weight only, or 0 when unset.
     */
    public final int getFontWeight() {
        return fontWeight;
    }

    /**
     * Takes a FontWeight code; 0 keeps fo:font-weight out of the output.
     */
    public final void setFontWeight(int value) {
        fontWeight = value;
    }

    /**
     * Tri-state byte: -1 absent, 1 written as "true", other values written as "false".
     */
    public final void setLetterKerning(byte value) {
        letterKerning = value;
    }

    /**
     * Returns the fo:background-color text, or null when absent.
     */
    public final String getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Passing null removes fo:background-color from the written output.
     */
    public final void setBackgroundColor(String value) {
        backgroundColor = value;
    }
}
