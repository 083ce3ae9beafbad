/*
 * Reads the text-block cells of a VSDX part into a TextBlock and has no save path. The constructor
 * fills the key-function table with one Load binding per cell name. When a cell of that name is
 * met, the bound loader hands the matching TextBlock cell to loadCell. VerticalAlign and
 * TextDirection also hold an integer value next to their cell, which is read from the V attribute
 * after the cell itself.
 */
package com.belvovio.metadata.internal.c.a.d;

class TextBlockMapperVsdx extends AbstractVsdxMapper {
    /**
     * Every loader fills this object in place. It is set once in the constructor, before any
     * loader can run.
     */
    private TextBlock textBlock;

    public TextBlockMapperVsdx(TextBlock textBlock, VsdxMapperContext context) throws Exception {
        super(textBlock.getXmlInfo(), context);
        this.textBlock = textBlock;
        initKeyFunctions();
    }

    @Override
    protected void initKeyFunctions() throws Exception {
        // Each key is the cell name as it appears in the XML. Each entry holds a single Load
        // binding, so a cell name missing from this table is never read.
        this.getKeyFunc().add("LeftMargin", new MethodBinding[]{new MethodBinding(this, "LoadLeftMargin")});
        this.getKeyFunc().add("RightMargin", new MethodBinding[]{new MethodBinding(this, "LoadRightMargin")});
        this.getKeyFunc().add("TopMargin", new MethodBinding[]{new MethodBinding(this, "LoadTopMargin")});
        this.getKeyFunc().add("BottomMargin", new MethodBinding[]{new MethodBinding(this, "LoadBottomMargin")});
        this.getKeyFunc().add("VerticalAlign", new MethodBinding[]{new MethodBinding(this, "LoadVerticalAlign")});
        this.getKeyFunc().add("TextBkgnd", new MethodBinding[]{new MethodBinding(this, "LoadTextBkgnd")});
        this.getKeyFunc().add("DefaultTabStop", new MethodBinding[]{new MethodBinding(this, "LoadDefaultTabStop")});
        this.getKeyFunc().add("TextDirection", new MethodBinding[]{new MethodBinding(this, "LoadTextDirection")});
        this.getKeyFunc().add("TextBkgndTrans", new MethodBinding[]{new MethodBinding(this, "LoadTextBkgndTrans")});
    }

    public void loadLeftMargin() {
        // The loaders differ only in which TextBlock getter supplies the cell. Adding a cell takes
        // a getter call here and a matching key entry above.
        this.loadCell(this.textBlock.getLeftMargin());
    }

    public void loadRightMargin() {
        this.loadCell(this.textBlock.getRightMargin());
    }

    public void loadTopMargin() {
        this.loadCell(this.textBlock.getTopMargin());
    }

    public void loadBottomMargin() {
        this.loadCell(this.textBlock.getBottomMargin());
    }

    public void loadVerticalAlign() {
        this.loadCell(this.textBlock.getVerticalAlign().getCell());
        // The cell is loaded first and the value second. Integer.MIN_VALUE is the default when V
        // is absent, so a missing value can be told apart from any real setting.
        this.textBlock.getVerticalAlign().setValue(this.getXmlHelperR().readInt("V", -2147483648));
    }

    public void loadTextBkgnd() {
        this.loadCell(this.textBlock.getTextBkgnd());
    }

    public void loadDefaultTabStop() {
        this.loadCell(this.textBlock.getDefaultTabStop());
    }

    public void loadTextDirection() {
        this.loadCell(this.textBlock.getTextDirection().getCell());
        // Same two steps as loadVerticalAlign: the cell, then its integer value, with
        // Integer.MIN_VALUE when there is no V attribute.
        this.textBlock.getTextDirection().setValue(this.getXmlHelperR().readInt("V", -2147483648));
    }

    public void loadTextBkgndTrans() {
        this.loadCell(this.textBlock.getTextBkgndTrans());
    }
}
