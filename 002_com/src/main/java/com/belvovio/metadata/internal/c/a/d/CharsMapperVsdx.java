/*
 * Maps the character-format rows of a shape's text into a CharCollection. A "Row" element is
 * handled by newChar, which finds or creates the Char for that row's IX and makes it current. Each
 * later cell element is routed by registerHandlers to a load method, which fills the matching
 * property of that current Char. Font-like cells turn a font name into a font ID through the
 * diagram's font table. A Row must therefore come before its cells.
 */
package com.belvovio.metadata.internal.c.a.d;

import com.belvovio.metadata.internal.core.formats.diagram.util.convert.NumberParser;

class CharsMapperVsdx extends AbstractVsdxCollectionMapper
{
    /**
     * Receives new rows and is searched by IX, so a repeated IX reuses and updates the same Char
     * rather than adding a second one.
     */
    private CharCollection charCollection;
    /**
     * Row being filled: it is null until the first Row element, and every load method dereferences
     * it.
     */
    private Char currentChar;
    /**
     * Source of the font table used to turn font names into IDs in loadFont, loadAsianFont and
     * loadComplexScriptFont.
     */
    private Diagram diagram;

    public CharsMapperVsdx(ParaNode paraNode, Diagram diagram, CharCollection charCollection, VsdxMapperContext context) throws Exception {
        super(paraNode, context);
        this.diagram = diagram;
        this.charCollection = charCollection;
        // Called here after the fields are set, because the bindings refer to this instance.
        registerHandlers();
    }

    @Override
    protected void registerHandlers() throws Exception {
        // Each entry ties an element name to one named handler; "Row" is the only one that changes
        // which Char the later entries write into.
        getKeyFunc().add("Row", new MethodBinding[] { new MethodBinding(this, "NewChar") });
        getKeyFunc().add("Font", new MethodBinding[] { new MethodBinding(this, "LoadFont") });
        getKeyFunc().add("Color", new MethodBinding[] { new MethodBinding(this, "LoadColor") });
        getKeyFunc().add("Style", new MethodBinding[] { new MethodBinding(this, "LoadStyle") });
        getKeyFunc().add("Case", new MethodBinding[] { new MethodBinding(this, "LoadCase") });
        getKeyFunc().add("Pos", new MethodBinding[] { new MethodBinding(this, "LoadPos") });
        getKeyFunc().add("FontScale", new MethodBinding[] { new MethodBinding(this, "LoadFontScale") });
        getKeyFunc().add("Locale", new MethodBinding[] { new MethodBinding(this, "LoadLocale") });
        getKeyFunc().add("Size", new MethodBinding[] { new MethodBinding(this, "LoadSize") });
        getKeyFunc().add("DblUnderline", new MethodBinding[] { new MethodBinding(this, "LoadDblUnderline") });
        getKeyFunc().add("Overline", new MethodBinding[] { new MethodBinding(this, "LoadOverline") });
        getKeyFunc().add("Strikethru", new MethodBinding[] { new MethodBinding(this, "LoadStrikethru") });
        getKeyFunc().add("Highlight", new MethodBinding[] { new MethodBinding(this, "LoadHighlight") });
        getKeyFunc().add("Perpendicular", new MethodBinding[] { new MethodBinding(this, "LoadPerpendicular") });
        getKeyFunc().add("DoubleStrikethrough", new MethodBinding[] { new MethodBinding(this, "LoadDoubleStrikethrough") });
        getKeyFunc().add("RTLText", new MethodBinding[] { new MethodBinding(this, "LoadRTLText") });
        getKeyFunc().add("UseVertical", new MethodBinding[] { new MethodBinding(this, "LoadUseVertical") });
        getKeyFunc().add("Letterspace", new MethodBinding[] { new MethodBinding(this, "LoadLetterspace") });
        getKeyFunc().add("ColorTrans", new MethodBinding[] { new MethodBinding(this, "LoadColorTrans") });
        getKeyFunc().add("AsianFont", new MethodBinding[] { new MethodBinding(this, "LoadAsianFont") });
        getKeyFunc().add("ComplexScriptFont", new MethodBinding[] { new MethodBinding(this, "LoadComplexScriptFont") });
        getKeyFunc().add("LocalizeFont", new MethodBinding[] { new MethodBinding(this, "LoadLocalizeFont") });
        getKeyFunc().add("ComplexScriptSize", new MethodBinding[] { new MethodBinding(this, "LoadComplexScriptSize") });
        getKeyFunc().add("LangID", new MethodBinding[] { new MethodBinding(this, "LoadLangID") });
    }

    public void newChar() {
        // A missing IX gives Integer.MIN_VALUE, and that value is then used both for the lookup
        // and as the index of a new Char.
        final int ix = getXmlHelperR().readInt("IX", Integer.MIN_VALUE);
        if (charCollection.isExist(ix)) {
            currentChar = charCollection.getChar(ix);
        }
        else {
            // The new Char takes this mapper's node as its owner and is added at once, so a later
            // Row with the same IX finds it.
            currentChar = new Char(getNode());
            currentChar.setIX(ix);
            charCollection.add(currentChar);
        }
    }

    public void loadFont() {
        final MutableString text = new MutableString("");
        // The cell data is loaded first; the element's text is then read separately and resolved
        // to a font ID.
        loadCell(currentChar.getFont().getCell());
        loadText(text);
        Font font = null;
        // An empty text skips the lookup entirely, so font stays null and the previous value is
        // kept.
        if (text.getValue().length() > 0) {
            font = diagram.getFonts().getFontByName(text.getValue());
        }
        // If the name matches no font, the existing value is kept. For example, "Arial" matching a
        // font whose ID is 3 stores 3, while an unknown name leaves the value unchanged.
        currentChar.getFont().setValue((font != null) ? font.getID() : currentChar.getFont().getValue());
        // The raw text is stored even when no font was found, so the name survives.
        currentChar.setFontText(text);
    }

    public void loadColor() {
        loadCell(currentChar.getColor());
    }

    public void loadStyle() {
        loadCell(currentChar.getStyle().getCell());
        // The value comes from the V attribute and is always overwritten: a missing V stores
        // Integer.MIN_VALUE rather than keeping the old value.
        currentChar.getStyle().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadCase() {
        loadCell(currentChar.getCase().getCell());
        currentChar.getCase().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadPos() {
        loadCell(currentChar.getPos().getCell());
        currentChar.getPos().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadFontScale() {
        loadCell(currentChar.getFontScale());
    }

    public void loadLocale() {
        loadCell(currentChar.getLocale());
    }

    public void loadSize() {
        loadCell(currentChar.getSize());
    }

    public void loadDblUnderline() {
        loadCell(currentChar.getDblUnderline());
    }

    public void loadOverline() {
        loadCell(currentChar.getOverline());
    }

    public void loadStrikethru() {
        loadCell(currentChar.getStrikethru());
    }

    public void loadHighlight() {
        loadCell(currentChar.getHighlight());
    }

    public void loadPerpendicular() {
        loadCell(currentChar.getPerpendicular());
    }

    public void loadDoubleStrikethrough() {
        loadCell(currentChar.getDoubleStrikethrough());
    }

    public void loadRTLText() {
        loadCell(currentChar.getRTLText());
    }

    public void loadUseVertical() {
        loadCell(currentChar.getUseVertical());
    }

    public void loadLetterspace() {
        loadCell(currentChar.getLetterspace());
    }

    public void loadColorTrans() {
        loadCell(currentChar.getColorTrans());
    }

    public void loadAsianFont() {
        loadCell(currentChar.getAsianFont().getCell());
        final MutableString text = new MutableString("");
        loadText(text);
        // Numeric text is taken directly as the value, through NumberParser. Any other text is
        // treated as a font name and looked up, the same way as in loadFont.
        if (StringHelper.isNumeric(text.getValue())) {
            currentChar.getAsianFont().setValue(NumberParser.parse(text.getValue()));
        }
        else {
            Font font = null;
            if (text.getValue().length() > 0) {
                font = diagram.getFonts().getFontByName(text.getValue());
            }
            currentChar.getAsianFont().setValue((font != null) ? font.getID() : currentChar.getAsianFont().getValue());
        }
        // The text is kept in every case, whether it was parsed, matched or left unresolved.
        currentChar.setAsianFontText(text);
    }

    public void loadComplexScriptFont() {
        loadCell(currentChar.getComplexScriptFont().getCell());
        final MutableString text = new MutableString("");
        loadText(text);
        // Same rule as loadAsianFont: numeric text is parsed directly, and any other non-empty
        // text is looked up as a font name.
        if (StringHelper.isNumeric(text.getValue())) {
            currentChar.getComplexScriptFont().setValue(NumberParser.parse(text.getValue()));
        }
        else {
            Font font = null;
            if (text.getValue().length() > 0) {
                font = diagram.getFonts().getFontByName(text.getValue());
            }
            currentChar.getComplexScriptFont().setValue((font != null) ? font.getID() : currentChar.getComplexScriptFont().getValue());
        }
        currentChar.setComplexScriptFontText(text);
    }

    public void loadLocalizeFont() {
        loadCell(currentChar.getLocalizeFont().getCell());
        // As in loadStyle, a missing V overwrites the value with Integer.MIN_VALUE.
        currentChar.getLocalizeFont().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadComplexScriptSize() {
        loadCell(currentChar.getComplexScriptSize());
    }

    public void loadLangID() {
        loadCell(currentChar.getLangID().getCell());
        // V is read as a string with an empty default and converted by StringHelper.toInt, unlike
        // the other integer cells, which use readInt.
        final String langId = getXmlHelperR().readString("V", "");
        currentChar.getLangID().setValue(StringHelper.toInt(langId));
    }
}
