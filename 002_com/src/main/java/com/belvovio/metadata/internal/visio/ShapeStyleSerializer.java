/*
 * Loads the character-format rows of a section into a CharCollection, storing each property
 * element in a field of the current Char. load reads elements inside the Section and dispatches on
 * the name's index in KEYWORDS. A Row element selects or creates the Char that all following
 * property elements write into, held in charEntry. Font-name elements are turned into font IDs
 * through the diagram's font list; when no font matches, the existing value is kept.
 * registerHandlers records the same element names against handler method names.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.collections.generic.KeywordIndex;
import com.belvovio.metadata.internal.visio.common.util.IntUtil;

class ShapeStyleSerializer extends ParserBase {
    private Diagram diagram;
    private CharCollection chars;
    /**
     * The Char being filled. It is null until the first Row element and every property loader
     * dereferences it, so a Row must come before any property element.
     */
    private Char charEntry;

    /**
     * Each name's position is its case number in load, so this list and the switch must change
     * together.
     */
    private static final KeywordIndex KEYWORDS =
        new KeywordIndex("Row", "Font", "Color", "Style", "Case", "Pos", "FontScale", "Locale", "Size",
                "DblUnderline", "Overline", "Strikethru", "Highlight", "Perpendicular", "DoubleStrikethrough",
                "RTLText", "UseVertical", "Letterspace", "ColorTrans", "AsianFont", "ComplexScriptFont",
                "LocalizeFont", "ComplexScriptSize", "LangID");

    public ShapeStyleSerializer(ShapeNode2 node, Diagram diagram, CharCollection chars, LoadContext context) {
        super(node, context);
        this.diagram = diagram;
        this.chars = chars;
    }

    @Override
    protected void load() throws Exception {
        ElementCursor cursor = new ElementCursor();
        cursor.setName("");
        while (elementReader.readNext(cursor, "Section")) {
            // An index outside 0–23 matches no case, so that element is skipped.
            switch (KEYWORDS.indexOf(cursor.getName())) {
                case 0:
                    newChar();
                    break;
                case 1:
                    loadFont();
                    break;
                case 2:
                    loadColor();
                    break;
                case 3:
                    loadStyle();
                    break;
                case 4:
                    loadCase();
                    break;
                case 5:
                    loadPos();
                    break;
                case 6:
                    loadFontScale();
                    break;
                case 7:
                    loadLocale();
                    break;
                case 8:
                    loadSize();
                    break;
                case 9:
                    loadDblUnderline();
                    break;
                case 10:
                    loadOverline();
                    break;
                case 11:
                    loadStrikethru();
                    break;
                case 12:
                    loadHighlight();
                    break;
                case 13:
                    loadPerpendicular();
                    break;
                case 14:
                    loadDoubleStrikethrough();
                    break;
                case 15:
                    loadRTLText();
                    break;
                case 16:
                    loadUseVertical();
                    break;
                case 17:
                    loadLetterspace();
                    break;
                case 18:
                    loadColorTrans();
                    break;
                case 19:
                    loadAsianFont();
                    break;
                case 20:
                    loadComplexScriptFont();
                    break;
                case 21:
                    loadLocalizeFont();
                    break;
                case 22:
                    loadComplexScriptSize();
                    break;
                case 23:
                    loadLangID();
                    break;
            }
        }
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each of the 24 names in KEYWORDS is paired with an ElementHandler that refers to this
        // parser and names the matching method.
        getHandlers().register("Row", new ElementHandler[]{new ElementHandler(this, "NewChar")});
        getHandlers().register("Font", new ElementHandler[]{new ElementHandler(this, "LoadFont")});
        getHandlers().register("Color", new ElementHandler[]{new ElementHandler(this, "LoadColor")});
        getHandlers().register("Style", new ElementHandler[]{new ElementHandler(this, "LoadStyle")});
        getHandlers().register("Case", new ElementHandler[]{new ElementHandler(this, "LoadCase")});
        getHandlers().register("Pos", new ElementHandler[]{new ElementHandler(this, "LoadPos")});
        getHandlers().register("FontScale", new ElementHandler[]{new ElementHandler(this, "LoadFontScale")});
        getHandlers().register("Locale", new ElementHandler[]{new ElementHandler(this, "LoadLocale")});
        getHandlers().register("Size", new ElementHandler[]{new ElementHandler(this, "LoadSize")});
        getHandlers().register("DblUnderline", new ElementHandler[]{new ElementHandler(this, "LoadDblUnderline")});
        getHandlers().register("Overline", new ElementHandler[]{new ElementHandler(this, "LoadOverline")});
        getHandlers().register("Strikethru", new ElementHandler[]{new ElementHandler(this, "LoadStrikethru")});
        getHandlers().register("Highlight", new ElementHandler[]{new ElementHandler(this, "LoadHighlight")});
        getHandlers().register("Perpendicular", new ElementHandler[]{new ElementHandler(this, "LoadPerpendicular")});
        getHandlers().register("DoubleStrikethrough", new ElementHandler[]{new ElementHandler(this, "LoadDoubleStrikethrough")});
        getHandlers().register("RTLText", new ElementHandler[]{new ElementHandler(this, "LoadRTLText")});
        getHandlers().register("UseVertical", new ElementHandler[]{new ElementHandler(this, "LoadUseVertical")});
        getHandlers().register("Letterspace", new ElementHandler[]{new ElementHandler(this, "LoadLetterspace")});
        getHandlers().register("ColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadColorTrans")});
        getHandlers().register("AsianFont", new ElementHandler[]{new ElementHandler(this, "LoadAsianFont")});
        getHandlers().register("ComplexScriptFont", new ElementHandler[]{new ElementHandler(this, "LoadComplexScriptFont")});
        getHandlers().register("LocalizeFont", new ElementHandler[]{new ElementHandler(this, "LoadLocalizeFont")});
        getHandlers().register("ComplexScriptSize", new ElementHandler[]{new ElementHandler(this, "LoadComplexScriptSize")});
        getHandlers().register("LangID", new ElementHandler[]{new ElementHandler(this, "LoadLangID")});
    }

    public void newChar() {
        // IX defaults to Integer.MIN_VALUE when absent, and that value is then used as the index
        // and offset like any other.
        int index = attributes().readInt("IX", Integer.MIN_VALUE);

        // A row whose index is already in the collection reuses that Char, so two rows with IX 2
        // merge into one entry. Otherwise a new Char with that offset is appended.
        if (chars.isExist(index)) {
            charEntry = chars.get(index);
        } else {
            charEntry = new Char(getNode());
            charEntry.setOffset(index);
            chars.add(charEntry);
        }
    }

    public void loadFont() {
        StringValue fontName = new StringValue("");

        // The property is read into the margin's reference before the font name text. The name
        // then decides the margin value.
        readProperty(charEntry.getMargin().getRef());
        readString(fontName);

        Font font = null;
        // An empty name skips the lookup, and a name not in the diagram's fonts leaves font null;
        // in both cases the margin keeps its previous value. A name matching a font with ID 3 sets
        // the margin value to 3.
        if (fontName.getValue().length() > 0)
            font = diagram.getFonts().getFontByName(fontName.getValue());

        charEntry.getMargin().setValue(font != null ? font.getId() : charEntry.getMargin().getValue());
        // The raw name is stored as the label whether or not it matched a font.
        charEntry.setLabel(fontName);
    }

    public void loadColor() {
        readProperty(charEntry.getCaption());
    }

    public void loadStyle() {
        readProperty(charEntry.getSpacing().getRef());
        
        // V is read as an int after the property. A missing V stores Integer.MIN_VALUE rather than
        // keeping the old value.
        charEntry.getSpacing().setValue(attributes().readInt("V", Integer.MIN_VALUE));
    }

    public void loadCase() {
        readProperty(charEntry.getBorder().getRef());
        
        charEntry.getBorder().setValue(attributes().readInt("V", Integer.MIN_VALUE));
    }

    public void loadPos() {
        readProperty(charEntry.getFill().getRef());

        charEntry.getFill().setValue(attributes().readInt("V", Integer.MIN_VALUE));
    }

    public void loadFontScale() {
        // Loaders like this one only read the property into the Char field the code pairs with the
        // element, such as FontScale into scale and Size into rotation; they parse no value.
        readProperty(charEntry.getScale());
    }

    public void loadLocale() {
        readProperty(charEntry.getTooltip());
    }

    public void loadSize() {
        readProperty(charEntry.getRotation());
    }

    public void loadDblUnderline() {
        readProperty(charEntry.getLeft());
    }

    public void loadOverline() {
        readProperty(charEntry.getTop());
    }

    public void loadStrikethru() {
        readProperty(charEntry.getWidth());
    }

    public void loadHighlight() {
        readProperty(charEntry.getHeight());
    }

    public void loadPerpendicular() {
        readProperty(charEntry.getFontName());
    }

    public void loadDoubleStrikethrough() {
        readProperty(charEntry.getRight());
    }

    public void loadRTLText() {
        readProperty(charEntry.getBottom());
    }

    public void loadUseVertical() {
        readProperty(charEntry.getDepth());
    }

    public void loadLetterspace() {
        readProperty(charEntry.getOpacity());
    }

    public void loadColorTrans() {
        readProperty(charEntry.getAngle());
    }

    public void loadAsianFont() {
        readProperty(charEntry.getOrigin().getRef());

        StringValue fontName = new StringValue("");
        readString(fontName);

        // A purely numeric name is taken as a font ID directly, so "12" sets origin to 12 without
        // a lookup. Any other non-empty text is looked up by name, and an unmatched or empty name
        // keeps the current origin.
        if (ValueUtil.isDigits(fontName.getValue()))
            charEntry.getOrigin().setValue(IntUtil.parse(fontName.getValue()));
        else {
            Font font = null;
            if (fontName.getValue().length() > 0)
                font = diagram.getFonts().getFontByName(fontName.getValue());
            charEntry.getOrigin().setValue(font != null ? font.getId() : charEntry.getOrigin().getValue());
        }
        // The text as read is stored as the hint in every branch.
        charEntry.setHint(fontName);
    }

    public void loadComplexScriptFont() {
        readProperty(charEntry.getSize().getRef());

        StringValue fontName = new StringValue("");
        readString(fontName);

        // Same rule as loadAsianFont, except the resolved ID goes into size and the text into
        // format.
        if (ValueUtil.isDigits(fontName.getValue()))
            charEntry.getSize().setValue(IntUtil.parse(fontName.getValue()));
        else {
            Font font = null;
            if (fontName.getValue().length() > 0)
                font = diagram.getFonts().getFontByName(fontName.getValue());
            charEntry.getSize().setValue(font != null ? font.getId() : charEntry.getSize().getValue());
        }
        charEntry.setFormat(fontName);
    }

    public void loadLocalizeFont() {
        readProperty(charEntry.getVisible().getRef());
        // As in loadStyle, a missing V stores Integer.MIN_VALUE in visible.
        charEntry.getVisible().setValue(attributes().readInt("V", Integer.MIN_VALUE));
    }

    public void loadComplexScriptSize() {
        readProperty(charEntry.getWeight());
    }

    public void loadLangID() {
        readProperty(charEntry.getLocation().getRef());

        // V is read as text so the original string can still be kept if parsing does not set
        // location.
        String tagName = attributes().readString("V", "");
        charEntry.getLocation().setValue(ValueUtil.parseInt(tagName));
        // If parsing leaves location unset, the title property is read and the raw text stored
        // there. A value that parses sets location and leaves title untouched.
        if (charEntry.getLocation().isUnset()) {
            readProperty(charEntry.getTitle().getRef());
            charEntry.getTitle().setValue(tagName);
        }
    }

}
