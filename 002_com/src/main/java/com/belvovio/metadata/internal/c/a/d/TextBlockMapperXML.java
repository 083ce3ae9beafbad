/*
 * Moves the text-block cells between the plain XML format and a TextBlock, in both directions.
 * Each cell name is bound to a Load method and a Save method that work through the base mapper's
 * reader and writer helpers. The Del attribute is handled apart from the cells, by loadAttributes
 * and saveAttributes. VerticalAlign and TextDirection keep a value next to their cell, and both
 * parts are read and written together so that a save followed by a load gives back the same pair.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextBlockMapperXML extends AbstractParaXmlMapper {
    /**
     * The shared target of all load and save methods. It is fixed by the constructor.
     */
    private TextBlock textBlock;

    public TextBlockMapperXML(TextBlock textBlock, XmlMapperContext context) throws Exception {
        super(textBlock.getXmlInfo(), context);
        this.textBlock = textBlock;
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // Each entry lists the Load binding first and the Save binding second. Save methods
        // receive the key they are registered under, so the name written matches the name the
        // loader reacts to.
        this.getKeyFunctions().add("LeftMargin", new MethodBinding[]{new MethodBinding(this, "LoadLeftMargin"), new MethodBinding(this, "SaveLeftMargin")});
        this.getKeyFunctions().add("RightMargin", new MethodBinding[]{new MethodBinding(this, "LoadRightMargin"), new MethodBinding(this, "SaveRightMargin")});
        this.getKeyFunctions().add("TopMargin", new MethodBinding[]{new MethodBinding(this, "LoadTopMargin"), new MethodBinding(this, "SaveTopMargin")});
        this.getKeyFunctions().add("BottomMargin", new MethodBinding[]{new MethodBinding(this, "LoadBottomMargin"), new MethodBinding(this, "SaveBottomMargin")});
        this.getKeyFunctions().add("VerticalAlign", new MethodBinding[]{new MethodBinding(this, "LoadVerticalAlign"), new MethodBinding(this, "SaveVerticalAlign")});
        this.getKeyFunctions().add("TextBkgnd", new MethodBinding[]{new MethodBinding(this, "LoadTextBkgnd"), new MethodBinding(this, "SaveTextBkgnd")});
        this.getKeyFunctions().add("DefaultTabStop", new MethodBinding[]{new MethodBinding(this, "LoadDefaultTabStop"), new MethodBinding(this, "SaveDefaultTabStop")});
        this.getKeyFunctions().add("TextDirection", new MethodBinding[]{new MethodBinding(this, "LoadTextDirection"), new MethodBinding(this, "SaveTextDirection")});
        this.getKeyFunctions().add("TextBkgndTrans", new MethodBinding[]{new MethodBinding(this, "LoadTextBkgndTrans"), new MethodBinding(this, "SaveTextBkgndTrans")});
    }

    @Override
    protected void loadAttributes() {
        // The current isDeleted value is the fallback, so a missing Del attribute leaves the flag
        // as it was and does not clear it.
        this.textBlock.setDeleted(this.getXmlHelperR().readBoolean("Del", this.textBlock.isDeleted()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Called on every save with the current flag, whether it is true or false.
        this.getXmlHelperW().writeBoolean("Del", this.textBlock.isDeleted());
    }

    public void loadLeftMargin() throws Exception {
        // Plain cells need only loadCell. The value-bearing cells further down also read a second
        // part.
        this.loadCell(this.textBlock.getLeftMargin());
    }

    public void loadRightMargin() throws Exception {
        this.loadCell(this.textBlock.getRightMargin());
    }

    public void loadTopMargin() throws Exception {
        this.loadCell(this.textBlock.getTopMargin());
    }

    public void loadBottomMargin() throws Exception {
        this.loadCell(this.textBlock.getBottomMargin());
    }

    public void loadVerticalAlign() throws Exception {
        this.loadCell(this.textBlock.getVerticalAlign().getCell());
        // The value comes from readValue after the cell has loaded. saveVerticalAlign writes the
        // two back together, so they stay paired.
        this.textBlock.getVerticalAlign().setValue(this.getXmlHelperR().readValue());
    }

    public void loadTextBkgnd() throws Exception {
        this.loadCell(this.textBlock.getTextBkgnd());
    }

    public void loadDefaultTabStop() throws Exception {
        this.loadCell(this.textBlock.getDefaultTabStop());
    }

    public void loadTextDirection() throws Exception {
        this.loadCell(this.textBlock.getTextDirection().getCell());
        // Same as loadVerticalAlign: TextDirection's separate value is read right after its cell.
        this.textBlock.getTextDirection().setValue(this.getXmlHelperR().readValue());
    }

    public void loadTextBkgndTrans() throws Exception {
        this.loadCell(this.textBlock.getTextBkgndTrans());
    }

    public void saveLeftMargin(String key) throws Exception {
        // The key is passed straight to saveCell. Renaming a key in initKeyFunctions therefore
        // changes both what is written and what is read back.
        this.saveCell(key, this.textBlock.getLeftMargin());
    }

    public void saveRightMargin(String key) throws Exception {
        this.saveCell(key, this.textBlock.getRightMargin());
    }

    public void saveTopMargin(String key) throws Exception {
        this.saveCell(key, this.textBlock.getTopMargin());
    }

    public void saveBottomMargin(String key) throws Exception {
        this.saveCell(key, this.textBlock.getBottomMargin());
    }

    public void saveVerticalAlign(String key) throws Exception {
        // This uses the three-argument saveCell so that the separate value is written alongside
        // the cell and loadVerticalAlign can find it again.
        this.saveCell(key, this.textBlock.getVerticalAlign().getCell(), this.textBlock.getVerticalAlign().getValue());
    }

    public void saveTextBkgnd(String key) throws Exception {
        this.saveCell(key, this.textBlock.getTextBkgnd());
    }

    public void saveDefaultTabStop(String key) throws Exception {
        this.saveCell(key, this.textBlock.getDefaultTabStop());
    }

    public void saveTextDirection(String key) throws Exception {
        // Mirrors saveVerticalAlign: both the cell and the TextDirection value are written in one
        // call.
        this.saveCell(key, this.textBlock.getTextDirection().getCell(), this.textBlock.getTextDirection().getValue());
    }

    public void saveTextBkgndTrans(String key) throws Exception {
        // Plain cell again, written under its registered key with no extra value.
        this.saveCell(key, this.textBlock.getTextBkgndTrans());
    }
}
