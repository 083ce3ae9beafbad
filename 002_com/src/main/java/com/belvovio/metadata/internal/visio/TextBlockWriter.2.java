/*
 * Moves the nine text block cells between an element stream and a TextBlock. readBlock walks the
 * child elements of TextBlock and uses each element's position in KEYS to pick the read method for
 * that cell. writeDefaults writes the same cells under the same names, in KEYS order. The Del
 * attribute is read into and written from the TextBlock separately. VerticalAlign and
 * TextDirection keep formula and value apart, so they are read and written in two parts; the other
 * cells go through readCell and writeCell whole.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.util.text.lookup.KeywordIndex;

/// <summary>
/// Reads and writes the text block section.
/// </summary>
class TextBlockWriter extends PagePropsHandlerBase {
    private TextBlock textBlock;
    /**
     * Each name's position is the case number used in readBlock, so reordering or inserting names
     * here needs matching changes to the switch.
     */
    private static final KeywordIndex KEYS =
        new KeywordIndex(
            "LeftMargin",
            "RightMargin",
            "TopMargin",
            "BottomMargin",
            "VerticalAlign",
            "TextBkgnd",
            "DefaultTabStop",
            "TextDirection",
            "TextBkgndTrans");

    public TextBlockWriter(TextBlock id, ElementContext elementContext) throws Exception {
        super(id.getSheet(), elementContext);
        this.textBlock = id;
    }

    @Override
    protected void readBlock() throws Exception {
        // Loops while nextElement finds another element inside TextBlock, refilling current each
        // time. An element whose index matches no case is passed over.
        for (ElementCursor current = new ElementCursor();
             getReader().nextElement(current, "TextBlock");
            ) {
            switch (KEYS.indexOf(current.getName())) {
                case 0:
                    readLeftMargin();
                    continue;
                case 1:
                    readRightMargin();
                    continue;
                case 2:
                    readTopMargin();
                    continue;
                case 3:
                    readBottomMargin();
                    continue;
                case 4:
                    readVerticalAlign();
                    continue;
                case 5:
                    readTextBkgnd();
                    continue;
                case 6:
                    readDefaultTabStop();
                    continue;
                case 7:
                    readTextDirection();
                    continue;
                case 8:
                    readTextBkgndTrans();
                    continue;

            }
        }
    }

    @Override
    protected void writeDefaults() throws Exception {
        writeLeftMargin("LeftMargin");
        writeRightMargin("RightMargin");
        writeTopMargin("TopMargin");
        writeBottomMargin("BottomMargin");
        writeVerticalAlign("VerticalAlign");
        writeTextBkgnd("TextBkgnd");
        writeDefaultTabStop("DefaultTabStop");
        writeTextDirection("TextDirection");
        writeTextBkgndTrans("TextBkgndTrans");
    }

    @Override
    protected void writeDelete() {

        // Reads the Del attribute, passing the current delete value as the default.
        textBlock.setDelete(getReader().readAttribute("Del", textBlock.getDelete()));
    }

    @Override
    protected void writeDeleteSection() throws Exception {
        // Writes the Del attribute from the same field that writeDelete fills.
        getWriter().writeAttribute("Del", textBlock.getDelete());
    }

    public void readLeftMargin() throws Exception {
        readCell(textBlock.getLeftMargin());
    }

    public void readRightMargin() throws Exception {
        readCell(textBlock.getRightMargin());
    }

    public void readTopMargin() throws Exception {
        readCell(textBlock.getTopMargin());
    }

    public void readBottomMargin() throws Exception {
        readCell(textBlock.getBottomMargin());
    }

    public void readVerticalAlign() throws Exception {
        // The formula is read first through readCell; readValue is then called on the same reader
        // for the value.
        readCell(textBlock.getVerticalAlign().getFormula());
        textBlock.getVerticalAlign().setValue(getReader().readValue());
    }

    public void readTextBkgnd() throws Exception {
        readCell(textBlock.getTextBkgnd());
    }

    public void readDefaultTabStop() throws Exception {
        readCell(textBlock.getDefaultTabStop());
    }

    public void readTextDirection() throws Exception {
        readCell(textBlock.getTextDirection().getFormula());
        textBlock.getTextDirection().setValue(getReader().readValue());
    }

    public void readTextBkgndTrans() throws Exception {
        readCell(textBlock.getTextBkgndTrans());
    }

    /**
     * Each write method takes its element name from writeDefaults, and those names match KEYS, so
     * readBlock dispatches the written cells to the matching read methods.
     */
    public void writeLeftMargin(String life) throws Exception {
        writeCell(life, textBlock.getLeftMargin());
    }

    public void writeRightMargin(String life) throws Exception {
        writeCell(life, textBlock.getRightMargin());
    }

    public void writeTopMargin(String life) throws Exception {
        writeCell(life, textBlock.getTopMargin());
    }

    public void writeBottomMargin(String life) throws Exception {
        writeCell(life, textBlock.getBottomMargin());
    }

    public void writeVerticalAlign(String life) throws Exception {
        // Writes formula and value as separate arguments, mirroring the two-part read in
        // readVerticalAlign.
        writeCell(life, textBlock.getVerticalAlign().getFormula(), textBlock.getVerticalAlign().getValue());
    }

    public void writeTextBkgnd(String name) throws Exception {
        writeCell(name, textBlock.getTextBkgnd());
    }

    public void writeDefaultTabStop(String life) throws Exception {
        writeCell(life, textBlock.getDefaultTabStop());
    }

    public void writeTextDirection(String life) throws Exception {
        writeCell(life, textBlock.getTextDirection().getFormula(), textBlock.getTextDirection().getValue());
    }

    public void writeTextBkgndTrans(String name) throws Exception {
        writeCell(name, textBlock.getTextBkgndTrans());
    }
}
