/*
 * Parses a run-properties XML element into 39 lists, one for each known child name, and writes
 * those lists back out as markup. The reading constructor gives readChildren a handler. For each
 * child, the handler looks up the local name in propertyNames, builds the matching property object
 * from the reader and appends it to that name's list. A name not in the table makes the handler
 * return false. The write method emits an element with the caller's prefix and name, then every
 * stored child in table order under the "w" prefix, then closes the element. Both constructors
 * call initFields first, so no list is null when the handler or write runs.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import java.util.Iterator;
import com.belvovio.metadata.internal.external.engine.docs.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.external.engine.docs.ms.System.Xml.XmlNodeReader;
import com.belvovio.metadata.internal.external.engine.docs.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;

/**
 * Each child kind gets its own list, so a property that appears several times in the input is kept
 * once per appearance rather than overwritten. All lists start empty, and only the reading
 * constructor's handler fills them.
 */
public class RunProperties
    extends ChartElementBase
{
    /**
     * Holds RunStyle objects read from "rStyle" children (case 0). write emits them first, before
     * any other list.
     */
    private ItemList<RunStyle> runStyles;
    /**
     * Holds RunFonts objects from "rFonts" children (case 1). These are written straight after the
     * run styles.
     */
    private ItemList<RunFonts> runFonts;
    /**
     * FormFieldFlag backs twenty of these lists, from bold to oMath. Nothing in a flag object
     * records which element it came from. The list it sits in decides the element name that write
     * gives it, so moving a flag between lists changes its output name.
     */
    private ItemList<FormFieldFlag> bold;
    private ItemList<FormFieldFlag> boldComplex;
    private ItemList<FormFieldFlag> italic;
    private ItemList<FormFieldFlag> italicComplex;
    private ItemList<FormFieldFlag> allCaps;
    private ItemList<FormFieldFlag> smallCaps;
    private ItemList<FormFieldFlag> strike;
    private ItemList<FormFieldFlag> doubleStrike;
    private ItemList<FormFieldFlag> outline;
    private ItemList<FormFieldFlag> shadow;
    private ItemList<FormFieldFlag> emboss;
    private ItemList<FormFieldFlag> imprint;
    private ItemList<FormFieldFlag> noProof;
    private ItemList<FormFieldFlag> snapToGrid;
    private ItemList<FormFieldFlag> vanish;
    private ItemList<FormFieldFlag> webHidden;
    /**
     * Holds ColorProperty objects from "color" children (case 18). This is the first list that
     * does not use FormFieldFlag.
     */
    private ItemList<ColorProperty> color;
    private ItemList<SpacingProperty> spacing;
    /**
     * Filled from children named "w" (case 20). The same letter also serves as the fixed prefix in
     * write, but here it is only an element name.
     */
    private ItemList<WidthProperty> width;
    /**
     * kerning, fontSize and fontSizeComplex share the IntValueProperty type. They are told apart
     * only by list, which maps to "kern", "sz" and "szCs" on output.
     */
    private ItemList<IntValueProperty> kerning;
    /**
     * Unlike the integer-valued lists beside it, position stores WordValue objects built from
     * "position" children.
     */
    private ItemList<WordValue> position;
    private ItemList<IntValueProperty> fontSize;
    private ItemList<IntValueProperty> fontSizeComplex;
    private ItemList<HighlightProperty> highlight;
    private ItemList<UnderlineProperty> underline;
    private ItemList<EffectProperty> effect;
    private ItemList<BorderProperty> border;
    private ItemList<ShadingProperty> shading;
    /**
     * Holds ValueIdElement objects from "fitText" children (case 30).
     */
    private ItemList<ValueIdElement> fitText;
    private ItemList<VerticalAlignProperty> verticalAlign;
    private ItemList<FormFieldFlag> rtl;
    private ItemList<FormFieldFlag> complexScript;
    private ItemList<EmphasisMarkProperty> emphasisMark;
    private ItemList<LanguageProperty> language;
    private ItemList<EastAsianLayoutProperty> eastAsianLayout;
    private ItemList<FormFieldFlag> specVanish;
    /**
     * Holds the last table entry, "oMath" (index 38). A new child kind needs a field here, a table
     * name, a case, an initFields line and a write loop, all kept at the same position.
     */
    private ItemList<FormFieldFlag> oMath;
    // Child element names; the position of a name is the case number used when reading
    private static final AttributeNameTable propertyNames = new AttributeNameTable("rStyle", "rFonts", "b", "bCs", "i", "iCs", "caps", "smallCaps", "strike", "dstrike", "outline", "shadow", "emboss", "imprint", "noProof", "snapToGrid", "vanish", "webHidden", "color", "spacing", "w", "kern", "position", "sz", "szCs", "highlight", "u", "effect", "bdr", "shd", "fitText", "vertAlign", "rtl", "cs", "em", "lang", "eastAsianLayout", "specVanish", "oMath");
    
    /**
     * Builds the object by reading the children of the element at the reader's current position.
     * Each recognised child is appended to its list as it is met. Two "b" children therefore leave
     * two entries in bold, and both are written back later.
     */
    public RunProperties(final XmlNodeReader reader) {
        // initFields must run before readChildren. The handler's addItem calls assume every list
        // already exists; without this step the first recognised child would hit a null field.
        this.initFields();
        // The anonymous handler is called once per child that readChildren passes to it. It
        // returns true when it stored the child and false when it did not.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlNodeReader node) {
                // The local name is the element name without any namespace prefix, and its index
                // in propertyNames selects the case. For example, "sz" sits at index 23, so it
                // builds an IntValueProperty and adds it to fontSize. "szCs" is index 24 and goes
                // to fontSizeComplex instead.
                switch (RunProperties.propertyNames.indexOf(reader.getLocalName())) {
                    // Cases 0 to 38 follow the table order exactly. Inserting a name into the
                    // middle of the table would shift every later case onto the wrong list unless
                    // the cases are renumbered too.
                    case 0: {
                        final RunStyle runStyle = new RunStyle(reader);
                        RunProperties.this.runStyles.addItem(runStyle);
                        break;
                    }
                    case 1: {
                        final RunFonts runFont = new RunFonts(reader);
                        RunProperties.this.runFonts.addItem(runFont);
                        break;
                    }
                    // Cases 2 to 17 all build a FormFieldFlag from the reader and differ only in
                    // the target list. For example, "dstrike" is index 9 and lands in
                    // doubleStrike.
                    case 2: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.bold.addItem(flag);
                        break;
                    }
                    case 3: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.boldComplex.addItem(flag);
                        break;
                    }
                    case 4: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.italic.addItem(flag);
                        break;
                    }
                    case 5: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.italicComplex.addItem(flag);
                        break;
                    }
                    case 6: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.allCaps.addItem(flag);
                        break;
                    }
                    case 7: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.smallCaps.addItem(flag);
                        break;
                    }
                    case 8: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.strike.addItem(flag);
                        break;
                    }
                    case 9: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.doubleStrike.addItem(flag);
                        break;
                    }
                    case 10: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.outline.addItem(flag);
                        break;
                    }
                    case 11: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.shadow.addItem(flag);
                        break;
                    }
                    case 12: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.emboss.addItem(flag);
                        break;
                    }
                    case 13: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.imprint.addItem(flag);
                        break;
                    }
                    case 14: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.noProof.addItem(flag);
                        break;
                    }
                    case 15: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.snapToGrid.addItem(flag);
                        break;
                    }
                    case 16: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.vanish.addItem(flag);
                        break;
                    }
                    case 17: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.webHidden.addItem(flag);
                        break;
                    }
                    case 18: {
                        final ColorProperty colorProperty = new ColorProperty(reader);
                        RunProperties.this.color.addItem(colorProperty);
                        break;
                    }
                    case 19: {
                        final SpacingProperty spacingProperty = new SpacingProperty(reader);
                        RunProperties.this.spacing.addItem(spacingProperty);
                        break;
                    }
                    // The child named "w" is index 20 in the table, between "spacing" (19) and
                    // "kern" (21), and it goes into the width list.
                    case 20: {
                        final WidthProperty widthProperty = new WidthProperty(reader);
                        RunProperties.this.width.addItem(widthProperty);
                        break;
                    }
                    case 21: {
                        final IntValueProperty intValue = new IntValueProperty(reader);
                        RunProperties.this.kerning.addItem(intValue);
                        break;
                    }
                    // Index 22, "position", is the only case that builds a WordValue.
                    case 22: {
                        final WordValue wordValue = new WordValue(reader);
                        RunProperties.this.position.addItem(wordValue);
                        break;
                    }
                    case 23: {
                        final IntValueProperty intValue = new IntValueProperty(reader);
                        RunProperties.this.fontSize.addItem(intValue);
                        break;
                    }
                    case 24: {
                        final IntValueProperty intValue = new IntValueProperty(reader);
                        RunProperties.this.fontSizeComplex.addItem(intValue);
                        break;
                    }
                    case 25: {
                        final HighlightProperty highlight = new HighlightProperty(reader);
                        RunProperties.this.highlight.addItem(highlight);
                        break;
                    }
                    case 26: {
                        final UnderlineProperty underline = new UnderlineProperty(reader);
                        RunProperties.this.underline.addItem(underline);
                        break;
                    }
                    case 27: {
                        final EffectProperty effect = new EffectProperty(reader);
                        RunProperties.this.effect.addItem(effect);
                        break;
                    }
                    // The short names "bdr" (28) and "shd" (29) map to the border and shading
                    // lists.
                    case 28: {
                        final BorderProperty border = new BorderProperty(reader);
                        RunProperties.this.border.addItem(border);
                        break;
                    }
                    case 29: {
                        final ShadingProperty shading = new ShadingProperty(reader);
                        RunProperties.this.shading.addItem(shading);
                        break;
                    }
                    // Index 30, "fitText", builds a ValueIdElement.
                    case 30: {
                        final ValueIdElement valueId = new ValueIdElement(reader);
                        RunProperties.this.fitText.addItem(valueId);
                        break;
                    }
                    case 31: {
                        final VerticalAlignProperty verticalAlign = new VerticalAlignProperty(reader);
                        RunProperties.this.verticalAlign.addItem(verticalAlign);
                        break;
                    }
                    // Indexes 32 and 33, "rtl" and "cs", return to FormFieldFlag, storing into rtl
                    // and complexScript.
                    case 32: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.rtl.addItem(flag);
                        break;
                    }
                    case 33: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.complexScript.addItem(flag);
                        break;
                    }
                    case 34: {
                        final EmphasisMarkProperty emphasisMark = new EmphasisMarkProperty(reader);
                        RunProperties.this.emphasisMark.addItem(emphasisMark);
                        break;
                    }
                    case 35: {
                        final LanguageProperty language = new LanguageProperty(reader);
                        RunProperties.this.language.addItem(language);
                        break;
                    }
                    case 36: {
                        final EastAsianLayoutProperty eastAsianLayout = new EastAsianLayoutProperty(reader);
                        RunProperties.this.eastAsianLayout.addItem(eastAsianLayout);
                        break;
                    }
                    case 37: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.specVanish.addItem(flag);
                        break;
                    }
                    // Index 38 is the last table entry. Any index outside 0 to 38, including a
                    // name missing from the table, goes to the default branch.
                    case 38: {
                        final FormFieldFlag flag = new FormFieldFlag(reader);
                        RunProperties.this.oMath.addItem(flag);
                        break;
                    }
                    default: {
                        // Unknown element: report it as not handled
                        return false;
                    }
                }
                // Reached after any of the 39 cases stores an item; it tells readChildren that the
                // child was consumed.
                return true;
            }
        });
    }
    
    /**
     * Creates an instance with all 39 lists empty. Calling write on it emits only the start and
     * end of the element, with no children.
     */
    public RunProperties() {
        this.initFields();
    }
    
    /**
     * Gives every field a fresh empty ItemList. Calling this again after reading would drop
     * everything the handler stored, so it belongs only at the start of each constructor.
     */
    private void initFields() {
        this.runStyles = new ItemList<RunStyle>();
        this.runFonts = new ItemList<RunFonts>();
        this.bold = new ItemList<FormFieldFlag>();
        this.boldComplex = new ItemList<FormFieldFlag>();
        this.italic = new ItemList<FormFieldFlag>();
        this.italicComplex = new ItemList<FormFieldFlag>();
        this.allCaps = new ItemList<FormFieldFlag>();
        this.smallCaps = new ItemList<FormFieldFlag>();
        this.strike = new ItemList<FormFieldFlag>();
        this.doubleStrike = new ItemList<FormFieldFlag>();
        this.outline = new ItemList<FormFieldFlag>();
        this.shadow = new ItemList<FormFieldFlag>();
        this.emboss = new ItemList<FormFieldFlag>();
        this.imprint = new ItemList<FormFieldFlag>();
        this.noProof = new ItemList<FormFieldFlag>();
        this.snapToGrid = new ItemList<FormFieldFlag>();
        this.vanish = new ItemList<FormFieldFlag>();
        this.webHidden = new ItemList<FormFieldFlag>();
        this.color = new ItemList<ColorProperty>();
        this.spacing = new ItemList<SpacingProperty>();
        this.width = new ItemList<WidthProperty>();
        this.kerning = new ItemList<IntValueProperty>();
        this.position = new ItemList<WordValue>();
        this.fontSize = new ItemList<IntValueProperty>();
        this.fontSizeComplex = new ItemList<IntValueProperty>();
        this.highlight = new ItemList<HighlightProperty>();
        this.underline = new ItemList<UnderlineProperty>();
        this.effect = new ItemList<EffectProperty>();
        this.border = new ItemList<BorderProperty>();
        this.shading = new ItemList<ShadingProperty>();
        this.fitText = new ItemList<ValueIdElement>();
        this.verticalAlign = new ItemList<VerticalAlignProperty>();
        this.rtl = new ItemList<FormFieldFlag>();
        this.complexScript = new ItemList<FormFieldFlag>();
        this.emphasisMark = new ItemList<EmphasisMarkProperty>();
        this.language = new ItemList<LanguageProperty>();
        this.eastAsianLayout = new ItemList<EastAsianLayoutProperty>();
        this.specVanish = new ItemList<FormFieldFlag>();
        this.oMath = new ItemList<FormFieldFlag>();
    }
    
    /**
     * Writes lists in field order, not in the order the children arrived. For example, input
     * children "i", "b", "i" come out as "b", "i", "i", because bold is written before italic.
     * Items inside one list keep the order in which addItem appended them.
     */
    @Override
    public void write(final String prefix, final MarkupWriter writer, final String name) {
        // The outer element takes its prefix and name from the caller. The children below always
        // use the literal prefix "w", whatever prefix is passed here.
        writer.writeStartElement(prefix, name, null);
        // Every list follows the same pattern. It gets an iterator, asks each item to write itself
        // under a fixed element name, and in finally disposes the iterator if it is Disposable.
        // The cast runs only when the TypeConverter check passes.
        final Iterator<RunStyle> runStylesIterator = this.runStyles.getEnumerator();
        try {
            while (runStylesIterator.hasNext()) {
                // The element names in these loops are written out again as string literals rather
                // than read from propertyNames. A renamed table entry must be changed here too, or
                // read and write will disagree.
                runStylesIterator.next().write("w", writer, "rStyle");
            }
        }
        finally {
            // Being in finally, disposal happens even when a child's write throws. That exception
            // still propagates, so later lists and the end element are not written.
            if (TypeConverter.isIterator((Object)runStylesIterator, Disposable.class)) {
                ((Disposable)runStylesIterator).dispose();
            }
        }
        final Iterator<RunFonts> runFontsIterator = this.runFonts.getEnumerator();
        try {
            while (runFontsIterator.hasNext()) {
                runFontsIterator.next().write("w", writer, "rFonts");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)runFontsIterator, Disposable.class)) {
                ((Disposable)runFontsIterator).dispose();
            }
        }
        // From here on, each FormFieldFlag list is written under the name that matches its table
        // position, starting with "b" for bold.
        final Iterator<FormFieldFlag> boldIterator = this.bold.getEnumerator();
        try {
            while (boldIterator.hasNext()) {
                boldIterator.next().write("w", writer, "b");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)boldIterator, Disposable.class)) {
                ((Disposable)boldIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> boldComplexIterator = this.boldComplex.getEnumerator();
        try {
            while (boldComplexIterator.hasNext()) {
                boldComplexIterator.next().write("w", writer, "bCs");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)boldComplexIterator, Disposable.class)) {
                ((Disposable)boldComplexIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> italicIterator = this.italic.getEnumerator();
        try {
            while (italicIterator.hasNext()) {
                italicIterator.next().write("w", writer, "i");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)italicIterator, Disposable.class)) {
                ((Disposable)italicIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> italicComplexIterator = this.italicComplex.getEnumerator();
        try {
            while (italicComplexIterator.hasNext()) {
                italicComplexIterator.next().write("w", writer, "iCs");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)italicComplexIterator, Disposable.class)) {
                ((Disposable)italicComplexIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> allCapsIterator = this.allCaps.getEnumerator();
        try {
            while (allCapsIterator.hasNext()) {
                allCapsIterator.next().write("w", writer, "caps");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)allCapsIterator, Disposable.class)) {
                ((Disposable)allCapsIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> smallCapsIterator = this.smallCaps.getEnumerator();
        try {
            while (smallCapsIterator.hasNext()) {
                smallCapsIterator.next().write("w", writer, "smallCaps");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)smallCapsIterator, Disposable.class)) {
                ((Disposable)smallCapsIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> strikeIterator = this.strike.getEnumerator();
        try {
            while (strikeIterator.hasNext()) {
                strikeIterator.next().write("w", writer, "strike");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)strikeIterator, Disposable.class)) {
                ((Disposable)strikeIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> doubleStrikeIterator = this.doubleStrike.getEnumerator();
        try {
            while (doubleStrikeIterator.hasNext()) {
                doubleStrikeIterator.next().write("w", writer, "dstrike");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)doubleStrikeIterator, Disposable.class)) {
                ((Disposable)doubleStrikeIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> outlineIterator = this.outline.getEnumerator();
        try {
            while (outlineIterator.hasNext()) {
                outlineIterator.next().write("w", writer, "outline");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)outlineIterator, Disposable.class)) {
                ((Disposable)outlineIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> shadowIterator = this.shadow.getEnumerator();
        try {
            while (shadowIterator.hasNext()) {
                shadowIterator.next().write("w", writer, "shadow");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)shadowIterator, Disposable.class)) {
                ((Disposable)shadowIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> embossIterator = this.emboss.getEnumerator();
        try {
            while (embossIterator.hasNext()) {
                embossIterator.next().write("w", writer, "emboss");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)embossIterator, Disposable.class)) {
                ((Disposable)embossIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> imprintIterator = this.imprint.getEnumerator();
        try {
            while (imprintIterator.hasNext()) {
                imprintIterator.next().write("w", writer, "imprint");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)imprintIterator, Disposable.class)) {
                ((Disposable)imprintIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> noProofIterator = this.noProof.getEnumerator();
        try {
            while (noProofIterator.hasNext()) {
                noProofIterator.next().write("w", writer, "noProof");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)noProofIterator, Disposable.class)) {
                ((Disposable)noProofIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> snapToGridIterator = this.snapToGrid.getEnumerator();
        try {
            while (snapToGridIterator.hasNext()) {
                snapToGridIterator.next().write("w", writer, "snapToGrid");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)snapToGridIterator, Disposable.class)) {
                ((Disposable)snapToGridIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> vanishIterator = this.vanish.getEnumerator();
        try {
            while (vanishIterator.hasNext()) {
                vanishIterator.next().write("w", writer, "vanish");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)vanishIterator, Disposable.class)) {
                ((Disposable)vanishIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> webHiddenIterator = this.webHidden.getEnumerator();
        try {
            while (webHiddenIterator.hasNext()) {
                webHiddenIterator.next().write("w", writer, "webHidden");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)webHiddenIterator, Disposable.class)) {
                ((Disposable)webHiddenIterator).dispose();
            }
        }
        final Iterator<ColorProperty> colorIterator = this.color.getEnumerator();
        try {
            while (colorIterator.hasNext()) {
                colorIterator.next().write("w", writer, "color");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)colorIterator, Disposable.class)) {
                ((Disposable)colorIterator).dispose();
            }
        }
        final Iterator<SpacingProperty> spacingIterator = this.spacing.getEnumerator();
        try {
            while (spacingIterator.hasNext()) {
                spacingIterator.next().write("w", writer, "spacing");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)spacingIterator, Disposable.class)) {
                ((Disposable)spacingIterator).dispose();
            }
        }
        final Iterator<WidthProperty> widthIterator = this.width.getEnumerator();
        try {
            while (widthIterator.hasNext()) {
                // The width list is written with "w" as both the prefix and the element name,
                // matching the "w" child that filled it during reading.
                widthIterator.next().write("w", writer, "w");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)widthIterator, Disposable.class)) {
                ((Disposable)widthIterator).dispose();
            }
        }
        final Iterator<IntValueProperty> kerningIterator = this.kerning.getEnumerator();
        try {
            while (kerningIterator.hasNext()) {
                kerningIterator.next().write("w", writer, "kern");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)kerningIterator, Disposable.class)) {
                ((Disposable)kerningIterator).dispose();
            }
        }
        // position items are written under "position", in the same place in the sequence as index
        // 22 in the table.
        final Iterator<WordValue> positionIterator = this.position.getEnumerator();
        try {
            while (positionIterator.hasNext()) {
                positionIterator.next().write("w", writer, "position");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)positionIterator, Disposable.class)) {
                ((Disposable)positionIterator).dispose();
            }
        }
        final Iterator<IntValueProperty> fontSizeIterator = this.fontSize.getEnumerator();
        try {
            while (fontSizeIterator.hasNext()) {
                fontSizeIterator.next().write("w", writer, "sz");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)fontSizeIterator, Disposable.class)) {
                ((Disposable)fontSizeIterator).dispose();
            }
        }
        final Iterator<IntValueProperty> fontSizeComplexIterator = this.fontSizeComplex.getEnumerator();
        try {
            while (fontSizeComplexIterator.hasNext()) {
                fontSizeComplexIterator.next().write("w", writer, "szCs");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)fontSizeComplexIterator, Disposable.class)) {
                ((Disposable)fontSizeComplexIterator).dispose();
            }
        }
        final Iterator<HighlightProperty> highlightIterator = this.highlight.getEnumerator();
        try {
            while (highlightIterator.hasNext()) {
                highlightIterator.next().write("w", writer, "highlight");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)highlightIterator, Disposable.class)) {
                ((Disposable)highlightIterator).dispose();
            }
        }
        final Iterator<UnderlineProperty> underlineIterator = this.underline.getEnumerator();
        try {
            while (underlineIterator.hasNext()) {
                underlineIterator.next().write("w", writer, "u");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)underlineIterator, Disposable.class)) {
                ((Disposable)underlineIterator).dispose();
            }
        }
        final Iterator<EffectProperty> effectIterator = this.effect.getEnumerator();
        try {
            while (effectIterator.hasNext()) {
                effectIterator.next().write("w", writer, "effect");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)effectIterator, Disposable.class)) {
                ((Disposable)effectIterator).dispose();
            }
        }
        final Iterator<BorderProperty> borderIterator = this.border.getEnumerator();
        try {
            while (borderIterator.hasNext()) {
                // border and shading items go back out under the short names "bdr" and "shd" they
                // were read from.
                borderIterator.next().write("w", writer, "bdr");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)borderIterator, Disposable.class)) {
                ((Disposable)borderIterator).dispose();
            }
        }
        final Iterator<ShadingProperty> shadingIterator = this.shading.getEnumerator();
        try {
            while (shadingIterator.hasNext()) {
                shadingIterator.next().write("w", writer, "shd");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)shadingIterator, Disposable.class)) {
                ((Disposable)shadingIterator).dispose();
            }
        }
        final Iterator<ValueIdElement> fitTextIterator = this.fitText.getEnumerator();
        try {
            while (fitTextIterator.hasNext()) {
                fitTextIterator.next().write("w", writer, "fitText");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)fitTextIterator, Disposable.class)) {
                ((Disposable)fitTextIterator).dispose();
            }
        }
        final Iterator<VerticalAlignProperty> verticalAlignIterator = this.verticalAlign.getEnumerator();
        try {
            while (verticalAlignIterator.hasNext()) {
                verticalAlignIterator.next().write("w", writer, "vertAlign");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)verticalAlignIterator, Disposable.class)) {
                ((Disposable)verticalAlignIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> rtlIterator = this.rtl.getEnumerator();
        try {
            while (rtlIterator.hasNext()) {
                rtlIterator.next().write("w", writer, "rtl");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)rtlIterator, Disposable.class)) {
                ((Disposable)rtlIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> complexScriptIterator = this.complexScript.getEnumerator();
        try {
            while (complexScriptIterator.hasNext()) {
                complexScriptIterator.next().write("w", writer, "cs");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)complexScriptIterator, Disposable.class)) {
                ((Disposable)complexScriptIterator).dispose();
            }
        }
        final Iterator<EmphasisMarkProperty> emphasisMarkIterator = this.emphasisMark.getEnumerator();
        try {
            while (emphasisMarkIterator.hasNext()) {
                emphasisMarkIterator.next().write("w", writer, "em");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)emphasisMarkIterator, Disposable.class)) {
                ((Disposable)emphasisMarkIterator).dispose();
            }
        }
        final Iterator<LanguageProperty> languageIterator = this.language.getEnumerator();
        try {
            while (languageIterator.hasNext()) {
                languageIterator.next().write("w", writer, "lang");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)languageIterator, Disposable.class)) {
                ((Disposable)languageIterator).dispose();
            }
        }
        final Iterator<EastAsianLayoutProperty> eastAsianLayoutIterator = this.eastAsianLayout.getEnumerator();
        try {
            while (eastAsianLayoutIterator.hasNext()) {
                eastAsianLayoutIterator.next().write("w", writer, "eastAsianLayout");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)eastAsianLayoutIterator, Disposable.class)) {
                ((Disposable)eastAsianLayoutIterator).dispose();
            }
        }
        final Iterator<FormFieldFlag> specVanishIterator = this.specVanish.getEnumerator();
        try {
            while (specVanishIterator.hasNext()) {
                specVanishIterator.next().write("w", writer, "specVanish");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)specVanishIterator, Disposable.class)) {
                ((Disposable)specVanishIterator).dispose();
            }
        }
        // oMath is the final list written, matching its last place (index 38) in the name table.
        final Iterator<FormFieldFlag> oMathIterator = this.oMath.getEnumerator();
        try {
            while (oMathIterator.hasNext()) {
                oMathIterator.next().write("w", writer, "oMath");
            }
        }
        finally {
            if (TypeConverter.isIterator((Object)oMathIterator, Disposable.class)) {
                ((Disposable)oMathIterator).dispose();
            }
        }
        // Closes the element opened at the start of write. It runs only if all 39 loops finished
        // without an exception.
        writer.writeEndElement();
    }
}
