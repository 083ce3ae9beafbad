/*
 * Reads and writes one character-format row: the IX and Del attributes plus up to 23 named child
 * elements, each tied to one cell of a Char object. loadChildren walks the children of the Char
 * element and dispatches each one, by its position in the static name list, to a load method that
 * fills the matching cell. saveChildren writes every child back through the write methods in that
 * list's fixed order. The Char passed to the constructor is the state all load and write methods
 * share, and its node is handed to the base class.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.common.text.lookup.KeywordIndex;

class CharPropertiesSerializer
        extends PagePropsHandlerBase {
    /**
     * The Char being read or written; each load method fills one of its cells and the matching
     * write method reads that same cell back.
     */
    private Char character;
    /**
     * The position of each name, counting from 0, is its case number in loadChildren: Font is 0,
     * Size is 7 and LangID is 22. Inserting or reordering a name shifts every later dispatch
     * unless the switch is renumbered to match.
     */
    private static final KeywordIndex propertyKey =
            new KeywordIndex("Font", "Color", "Style", "Case", "Pos", "FontScale", "Locale", "Size", "DblUnderline", "Overline", "Strikethru", "Highlight", "Perpendicular", "DoubleStrikethrough", "RTLText", "UseVertical", "Letterspace", "ColorTrans", "AsianFont", "ComplexScriptFont", "LocalizeFont", "ComplexScriptSize", "LangID");

    /**
     * The Char's node goes to the base class and the Char itself is kept for the cell accessors;
     * obj must be non-null, because getNode is called on it first.
     */
    public CharPropertiesSerializer(Char obj,
                                    ElementContext keywords) throws Exception {
        super(obj.getNode(), keywords);
        this.character = obj;
    }

    /**
     * For each of the 23 element names, registers handler names with the base class registry;
     * Locale and Perpendicular get only a load handler, while every other name gets a load and a
     * save handler.
     */
    @Override
    protected void registerHandlers() throws Exception {
        getHandlerRegistry().register("Font", new ElementHandler[]{new ElementHandler(this, "LoadFont"), new ElementHandler(this, "SaveFont")});
        getHandlerRegistry().register("Color", new ElementHandler[]{new ElementHandler(this, "LoadColor"), new ElementHandler(this, "SaveColor")});
        getHandlerRegistry().register("Style", new ElementHandler[]{new ElementHandler(this, "LoadStyle"), new ElementHandler(this, "SaveStyle")});
        getHandlerRegistry().register("Case", new ElementHandler[]{new ElementHandler(this, "LoadCase"), new ElementHandler(this, "SaveCase")});
        getHandlerRegistry().register("Pos", new ElementHandler[]{new ElementHandler(this, "LoadPos"), new ElementHandler(this, "SavePos")});
        getHandlerRegistry().register("FontScale", new ElementHandler[]{new ElementHandler(this, "LoadFontScale"), new ElementHandler(this, "SaveFontScale")});
        getHandlerRegistry().register("Locale", new ElementHandler[]{new ElementHandler(this, "LoadLocale")});
        getHandlerRegistry().register("Size", new ElementHandler[]{new ElementHandler(this, "LoadSize"), new ElementHandler(this, "SaveSize")});
        getHandlerRegistry().register("DblUnderline", new ElementHandler[]{new ElementHandler(this, "LoadDblUnderline"), new ElementHandler(this, "SaveDblUnderline")});
        getHandlerRegistry().register("Overline", new ElementHandler[]{new ElementHandler(this, "LoadOverline"), new ElementHandler(this, "SaveOverline")});
        getHandlerRegistry().register("Strikethru", new ElementHandler[]{new ElementHandler(this, "LoadStrikethru"), new ElementHandler(this, "SaveStrikethru")});
        getHandlerRegistry().register("Highlight", new ElementHandler[]{new ElementHandler(this, "LoadHighlight"), new ElementHandler(this, "SaveHighlight")});
        getHandlerRegistry().register("Perpendicular", new ElementHandler[]{new ElementHandler(this, "LoadPerpendicular")});
        getHandlerRegistry().register("DoubleStrikethrough", new ElementHandler[]{new ElementHandler(this, "LoadDoubleStrikethrough"), new ElementHandler(this, "SaveDoubleStrikethrough")});
        getHandlerRegistry().register("RTLText", new ElementHandler[]{new ElementHandler(this, "LoadRTLText"), new ElementHandler(this, "SaveRTLText")});
        getHandlerRegistry().register("UseVertical", new ElementHandler[]{new ElementHandler(this, "LoadUseVertical"), new ElementHandler(this, "SaveUseVertical")});
        getHandlerRegistry().register("Letterspace", new ElementHandler[]{new ElementHandler(this, "LoadLetterspace"), new ElementHandler(this, "SaveLetterspace")});
        getHandlerRegistry().register("ColorTrans", new ElementHandler[]{new ElementHandler(this, "LoadColorTrans"), new ElementHandler(this, "SaveColorTrans")});
        getHandlerRegistry().register("AsianFont", new ElementHandler[]{new ElementHandler(this, "LoadAsianFont"), new ElementHandler(this, "SaveAsianFont")});
        getHandlerRegistry().register("ComplexScriptFont", new ElementHandler[]{new ElementHandler(this, "LoadComplexScriptFont"), new ElementHandler(this, "SaveComplexScriptFont")});
        getHandlerRegistry().register("LocalizeFont", new ElementHandler[]{new ElementHandler(this, "LoadLocalizeFont"), new ElementHandler(this, "SaveLocalizeFont")});
        getHandlerRegistry().register("ComplexScriptSize", new ElementHandler[]{new ElementHandler(this, "LoadComplexScriptSize"), new ElementHandler(this, "SaveComplexScriptSize")});
        getHandlerRegistry().register("LangID", new ElementHandler[]{new ElementHandler(this, "LoadLangID"), new ElementHandler(this, "SaveLangID")});
    }

    @Override
    protected void loadChildren() throws Exception {
        // One cursor is reused for every child; readNextChild refills it with the next child of
        // the Char element and returns false when none are left, which ends the loop.
        ElementCursor child = new ElementCursor();
        while (getReader().readNextChild(child, "Char")) {
            // An index outside 0 to 22 matches no case and there is no default branch, so this
            // switch does nothing for an unrecognised child name.
            switch (propertyKey.indexOf(child.getName())) {
                case 0:
                    loadFont();
                    break;
                case 1:
                    loadColor();
                    break;
                case 2:
                    loadStyle();
                    break;
                case 3:
                    loadCase();
                    break;
                case 4:
                    loadPosition();
                    break;
                case 5:
                    loadFontScale();
                    break;
                case 6:
                    loadLocale();
                    break;
                case 7:
                    loadSize();
                    break;
                case 8:
                    loadDoubleUnderline();
                    break;
                case 9:
                    loadOverline();
                    break;
                case 10:
                    loadStrikethrough();
                    break;
                case 11:
                    loadHighlight();
                    break;
                case 12:
                    loadPerpendicular();
                    break;
                case 13:
                    loadDoubleStrikethrough();
                    break;
                case 14:
                    loadRtlText();
                    break;
                case 15:
                    loadUseVertical();
                    break;
                case 16:
                    loadLetterspace();
                    break;
                case 17:
                    loadColorTrans();
                    break;
                case 18:
                    loadAsianFont();
                    break;
                case 19:
                    loadComplexScriptFont();
                    break;
                case 20:
                    loadLocalizeFont();
                    break;
                case 21:
                    loadComplexScriptSize();
                    break;
                case 22:
                    loadLangId();
                    break;
            }
        }
    }

    /**
     * Writes all 23 children in list order, whatever order they were read in, each under the name
     * passed in. The written names therefore match the keys that loadChildren recognises.
     */
    @Override
    protected void saveChildren() throws Exception {
        writeFont("Font");
        writeColor("Color");
        writeStyle("Style");
        writeCase("Case");
        writePosition("Pos");
        writeFontScale("FontScale");
        writeLocale("Locale");
        writeSize("Size");
        writeDoubleUnderline("DblUnderline");
        writeOverline("Overline");
        writeStrikethrough("Strikethru");
        writeHighlight("Highlight");
        writePerpendicular("Perpendicular");
        writeDoubleStrikethrough("DoubleStrikethrough");
        writeRtlText("RTLText");
        writeUseVertical("UseVertical");
        writeLetterspace("Letterspace");
        writeColorTrans("ColorTrans");
        writeAsianFont("AsianFont");
        writeComplexScriptFont("ComplexScriptFont");
        writeLocalizeFont("LocalizeFont");
        writeComplexScriptSize("ComplexScriptSize");
        writeLangId("LangID");
    }

    @Override
    protected void loadAttributes() {
        // IX is read as an integer into the offset and Del as a boolean into the kind; each read
        // is also given the current value as its second argument.
        this.character.setOffset(getReader().readIntAttribute("IX", this.character.getOffset()));
        this.character.setKind(getReader().readBooleanAttribute("Del", this.character.getKind()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Writes the same two attributes that loadAttributes reads, so IX and Del round-trip
        // through offset and kind.
        getWriter().writeIntAttribute("IX", this.character.getOffset());
        getWriter().writeBooleanAttribute("Del", this.character.getKind());
    }

    /**
     * The Font element is read into the cell returned by getMargin; writeFont writes that same
     * cell back under the name it is given.
     */
    public void loadFont()
            throws Exception {
        loadCell(this.character.getMargin());
    }

    public void loadColor()
            throws Exception {
        loadCell(this.character.getCaption());
    }

    public void loadStyle()
            throws Exception {
        // Style maps to a cell with a separate value: loadCell fills the cell part, then the
        // reader's current value is stored on the same spacing object. writeStyle writes both back
        // together through saveCellValue.
        loadCell(this.character.getSpacing().getCell());
        this.character.getSpacing().setValue(getReader().readValue());
    }

    public void loadCase()
            throws Exception {
        // Same cell-plus-value pattern as loadStyle, applied to the border object for the Case
        // element.
        loadCell(this.character.getBorder().getCell());
        this.character.getBorder().setValue(getReader().readValue());
    }

    public void loadPosition()
            throws Exception {
        // Same cell-plus-value pattern, applied to the fill object for the Pos element.
        loadCell(this.character.getFill().getCell());
        this.character.getFill().setValue(getReader().readValue());
    }

    public void loadFontScale()
            throws Exception {
        loadCell(this.character.getScale());
    }

    public void loadLocale()
            throws Exception {
        // Locale loads into the tooltip cell; writeLocale, called from saveChildren, writes it
        // back.
        loadCell(this.character.getTooltip());
    }

    public void loadSize()
            throws Exception {
        // Size, index 7, loads into the rotation cell, and writeSize writes it back from there.
        loadCell(this.character.getRotation());
    }

    public void loadDoubleUnderline()
            throws Exception {
        loadCell(this.character.getLeft());
    }

    public void loadOverline()
            throws Exception {
        loadCell(this.character.getTop());
    }

    public void loadStrikethrough()
            throws Exception {
        loadCell(this.character.getWidth());
    }

    public void loadHighlight()
            throws Exception {
        loadCell(this.character.getHeight());
    }

    public void loadPerpendicular()
            throws Exception {
        // Perpendicular loads into the font-name cell and is written back by writePerpendicular
        // from saveChildren.
        loadCell(this.character.getFontName());
    }

    public void loadDoubleStrikethrough()
            throws Exception {
        loadCell(this.character.getRight());
    }

    public void loadRtlText()
            throws Exception {
        loadCell(this.character.getBottom());
    }

    public void loadUseVertical()
            throws Exception {
        loadCell(this.character.getDepth());
    }

    public void loadLetterspace()
            throws Exception {
        loadCell(this.character.getOpacity());
    }

    public void loadColorTrans()
            throws Exception {
        // ColorTrans, index 17, loads into the angle cell.
        loadCell(this.character.getAngle());
    }

    public void loadAsianFont()
            throws Exception {
        loadCell(this.character.getOrigin());
    }

    public void loadComplexScriptFont()
            throws Exception {
        loadCell(this.character.getSize());
    }

    public void loadLocalizeFont()
            throws Exception {
        // LocalizeFont is the fourth element that has a separate value; the value is stored on the
        // visible object after its cell is loaded.
        loadCell(this.character.getVisible().getCell());
        this.character.getVisible().setValue(getReader().readValue());
    }

    public void loadComplexScriptSize()
            throws Exception {
        loadCell(this.character.getWeight());
    }

    public void loadLangId()
            throws Exception {
        // LangID, the last index (22), loads into the location cell.
        loadCell(this.character.getLocation());
    }

    /**
     * Each write method takes its element name from saveChildren and passes it along with the cell
     * that its load counterpart filled. A field read from one element is therefore written back
     * under that same element's name.
     */
    public void writeFont(String name)
            throws Exception {
        saveCell(name, this.character.getMargin());
    }

    public void writeColor(String name)
            throws Exception {
        saveCell(name, this.character.getCaption());
    }

    public void writeStyle(String name)
            throws Exception {
        // Writes the spacing cell and its value as one element, the counterpart of the two-step
        // read in loadStyle.
        saveCellValue(name, this.character.getSpacing().getCell(), this.character.getSpacing().getValue());
    }

    public void writeCase(String name)
            throws Exception {
        saveCellValue(name, this.character.getBorder().getCell(), this.character.getBorder().getValue());
    }

    public void writePosition(String name)
            throws Exception {
        saveCellValue(name, this.character.getFill().getCell(), this.character.getFill().getValue());
    }

    public void writeFontScale(String name)
            throws Exception {
        saveCell(name, this.character.getScale());
    }

    private void writeLocale(String name)
            throws Exception {
        saveCell(name, this.character.getTooltip());
    }

    public void writeSize(String name)
            throws Exception {
        saveCell(name, this.character.getRotation());
    }

    public void writeDoubleUnderline(String name)
            throws Exception {
        saveCell(name, this.character.getLeft());
    }

    public void writeOverline(String name)
            throws Exception {
        saveCell(name, this.character.getTop());
    }

    public void writeStrikethrough(String name)
            throws Exception {
        saveCell(name, this.character.getWidth());
    }

    public void writeHighlight(String name)
            throws Exception {
        saveCell(name, this.character.getHeight());
    }

    public void writePerpendicular(String name)
            throws Exception {
        saveCell(name, this.character.getFontName());
    }

    public void writeDoubleStrikethrough(String name)
            throws Exception {
        saveCell(name, this.character.getRight());
    }

    public void writeRtlText(String name)
            throws Exception {
        saveCell(name, this.character.getBottom());
    }

    public void writeUseVertical(String name)
            throws Exception {
        saveCell(name, this.character.getDepth());
    }

    public void writeLetterspace(String name)
            throws Exception {
        saveCell(name, this.character.getOpacity());
    }

    public void writeColorTrans(String name)
            throws Exception {
        saveCell(name, this.character.getAngle());
    }

    public void writeAsianFont(String name)
            throws Exception {
        saveCell(name, this.character.getOrigin());
    }

    public void writeComplexScriptFont(String name)
            throws Exception {
        saveCell(name, this.character.getSize());
    }

    public void writeLocalizeFont(String name)
            throws Exception {
        // Counterpart of loadLocalizeFont: writes the visible cell and its value as one element.
        saveCellValue(name, this.character.getVisible().getCell(), this.character.getVisible().getValue());
    }

    public void writeComplexScriptSize(String name)
            throws Exception {
        saveCell(name, this.character.getWeight());
    }

    public void writeLangId(String name)
            throws Exception {
        // The last element saveChildren writes, matching the final name in propertyKey.
        saveCell(name, this.character.getLocation());
    }
}
