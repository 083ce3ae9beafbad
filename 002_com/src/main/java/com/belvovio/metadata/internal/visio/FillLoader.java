/*
 * Reads and writes the fill and shadow cells of one indexed Fill element. loadCells steps through
 * the children of "Fill" with a cursor and maps each name through KEYWORDS to a read method.
 * saveCells writes the fifteen cells in a fixed order, each tagged with the fill's index. The
 * "Del" attribute moves in both directions through the fill's flags. save writes the element only
 * when its descriptor is not skipped, with attributes first and then cells.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.text.util.KeywordIndex;

class FillLoader extends PagePropsHandlerBase {
    private Fill fill;
    /**
     * Copied once from fill.getFillIndex() in the constructor, so this loader keeps that value
     * even if the fill's index changes later.
     */
    private int index;
    private ElementContext context;
    /**
     * Positions here are the case labels in loadCells: FillForegnd is 0 and ShapeShdwScaleFactor
     * is 14.
     */
    private static final KeywordIndex KEYWORDS = new KeywordIndex("FillForegnd", "FillBkgnd", "FillPattern", "ShdwForegnd", "ShdwBkgnd", "ShdwPattern", "FillForegndTrans", "FillBkgndTrans", "ShdwForegndTrans", "ShdwBkgndTrans", "ShapeShdwType", "ShapeShdwOffsetX", "ShapeShdwOffsetY", "ShapeShdwObliqueAngle", "ShapeShdwScaleFactor");

    public FillLoader(Fill fill, ElementContext context) throws Exception {
        super(fill.getOwnerNode(), context);
        this.fill = fill;
        this.context = context;
        this.index = fill.getFillIndex();
    }

    @Override
    protected void loadCells() throws Exception {
        ElementCursor cursor = new ElementCursor();
        // Runs while the reader yields another child under "Fill". A name whose index matches no
        // case is passed over.
        while (getReader().readNext(cursor, "Fill")) {
            switch (KEYWORDS.indexOf(cursor.getName())) {
                case 0:
                    readFillForegnd();
                    break;
                case 1:
                    readFillBkgnd();
                    break;
                case 2:
                    readFillPattern();
                    break;
                case 3:
                    readShdwForegnd();
                    break;
                case 4:
                    readShdwBkgnd();
                    break;
                case 5:
                    readShdwPattern();
                    break;
                case 6:
                    readFillForegndTrans();
                    break;
                case 7:
                    readFillBkgndTrans();
                    break;
                case 8:
                    readShdwForegndTrans();
                    break;
                case 9:
                    readShdwBkgndTrans();
                    break;
                case 10:
                    readShapeShdwType();
                    break;
                case 11:
                    readShapeShdwOffsetX();
                    break;
                case 12:
                    readShapeShdwOffsetY();
                    break;
                case 13:
                    readShapeShdwObliqueAngle();
                    break;
                case 14:
                    readShapeShdwScaleFactor();
                    break;
            }
        }
    }

    @Override
    protected void saveCells() throws Exception {
        // Fixed write order: foreground, background and pattern for the fill, the same three for
        // the shadow, then the four transparencies, then the shadow type and geometry.
        writeFillForegnd("FillForegnd");
        writeFillBkgnd("FillBkgnd");
        writeFillPattern("FillPattern");
        writeShdwForegnd("ShdwForegnd");
        writeShdwBkgnd("ShdwBkgnd");
        writeShdwPattern("ShdwPattern");
        writeFillForegndTrans("FillForegndTrans");
        writeFillBkgndTrans("FillBkgndTrans");
        writeShdwForegndTrans("ShdwForegndTrans");
        writeShdwBkgndTrans("ShdwBkgndTrans");
        writeShapeShdwType("ShapeShdwType");
        writeShapeShdwOffsetX("ShapeShdwOffsetX");
        writeShapeShdwOffsetY("ShapeShdwOffsetY");
        writeShapeShdwObliqueAngle("ShapeShdwObliqueAngle");
        writeShapeShdwScaleFactor("ShapeShdwScaleFactor");
    }

    @Override
    protected void loadAttributes() {
        // The current flags are the fallback, so a missing "Del" attribute leaves them unchanged.
        this.fill.setFlags(getReader().readBool("Del", this.fill.getFlags()));
    }

    @Override
    public void save() throws Exception {
        // A skipped descriptor writes nothing at all, not even an empty element.
        if (!getDescriptor().isSkipped()) {
            // The fill index goes on the start tag, the same index that saveCells puts on each
            // cell.
            getWriter().startElement(getDescriptor().getTagName(), this.index);
            saveAttributes();
            saveCells();
            getWriter().endElement();
        }
    }

    @Override
    protected void saveAttributes() throws Exception {
        getWriter().writeBoolAttribute("Del", this.fill.getFlags());
    }

    public void readFillForegnd() throws Exception {
        readCell(this.fill.getFillForegnd());
    }

    public void readFillBkgnd() throws Exception {
        readCell(this.fill.getFillBkgnd());
    }

    public void readFillPattern() throws Exception {
        readCell(this.fill.getFillPattern());
    }

    public void readShdwForegnd() throws Exception {
        readCell(this.fill.getShdwForegnd());
    }

    public void readShdwBkgnd() throws Exception {
        readCell(this.fill.getShdwBkgnd());
    }

    public void readShdwPattern() throws Exception {
        readCell(this.fill.getShdwPattern());
    }

    public void readFillForegndTrans() throws Exception {
        readCell(this.fill.getFillForegndTrans());
    }

    public void readFillBkgndTrans() throws Exception {
        readCell(this.fill.getFillBkgndTrans());
    }

    public void readShdwForegndTrans() throws Exception {
        readCell(this.fill.getShdwForegndTrans());
    }

    public void readShdwBkgndTrans() throws Exception {
        readCell(this.fill.getShdwBkgndTrans());
    }

    public void readShapeShdwType() throws Exception {
        readCell(this.fill.getShapeShdwType().getCell());
        // The shadow type cell is read first, then its value is taken from the reader and stored
        // separately.
        this.fill.getShapeShdwType().setValue(getReader().readValue());
    }

    public void readShapeShdwOffsetX() throws Exception {
        readCell(this.fill.getShapeShdwOffsetX());
    }

    public void readShapeShdwOffsetY() throws Exception {
        readCell(this.fill.getShapeShdwOffsetY());
    }

    public void readShapeShdwObliqueAngle() throws Exception {
        readCell(this.fill.getShapeShdwObliqueAngle());
    }

    public void readShapeShdwScaleFactor() throws Exception {
        readCell(this.fill.getShapeShdwScaleFactor());
    }

    public void writeFillForegnd(String name) throws Exception {
        // The four colour cells are omitted when inherited, while the pattern, transparency and
        // shadow geometry cells are written whether inherited or not.
        if (!this.fill.getFillForegnd().isInherited()) {
            writeCell(name, this.fill.getFillForegnd(), this.index);
        }
    }

    public void writeFillBkgnd(String name) throws Exception {
        if (!this.fill.getFillBkgnd().isInherited()) {
            writeCell(name, this.fill.getFillBkgnd(), this.index);
        }
    }

    public void writeFillPattern(String name) throws Exception {
        new IntProp(this.fill.getFillPattern().getValue(), Integer.MIN_VALUE);
        // The cell is cloned so that clearing the formula below changes only the copy being
        // written, not the fill in the model.
        IntProp pattern = (IntProp) this.fill.getFillPattern().deepClone();
        // a pattern taken from the theme is written without its formula
        if ("THEME(\"FillPattern\")".equals(this.fill.getFillPattern().getCell().getFormula())) {
            pattern.getCell().setFormula("");
        }
        // The pattern is written whether inherited or not, either with its own formula or with the
        // theme formula cleared.
        writeCell(name, pattern, this.index);
    }

    public void writeShdwForegnd(String name) throws Exception {
        if (!this.fill.getShdwForegnd().isInherited()) {
            writeCell(name, this.fill.getShdwForegnd(), this.index);
        }
    }

    public void writeShdwBkgnd(String name) throws Exception {
        if (!this.fill.getShdwBkgnd().isInherited()) {
            writeCell(name, this.fill.getShdwBkgnd(), this.index);
        }
    }

    public void writeShdwPattern(String name) throws Exception {
        // Unlike the colour cells, this cell has no inheritance check.
        writeCell(name, this.fill.getShdwPattern(), this.index);
    }

    public void writeFillForegndTrans(String name) throws Exception {
        writeCell(name, this.fill.getFillForegndTrans(), this.index);
    }

    public void writeFillBkgndTrans(String name) throws Exception {
        writeCell(name, this.fill.getFillBkgndTrans(), this.index);
    }

    public void writeShdwForegndTrans(String name) throws Exception {
        writeCell(name, this.fill.getShdwForegndTrans(), this.index);
    }

    public void writeShdwBkgndTrans(String name) throws Exception {
        writeCell(name, this.fill.getShdwBkgndTrans(), this.index);
    }

    public void writeShapeShdwType(String name) throws Exception {
        // The cell and its typed value are passed separately, matching the two-step read in
        // readShapeShdwType.
        writeCell(name, this.fill.getShapeShdwType().getCell(), this.fill.getShapeShdwType().getValue(), this.index);
    }

    public void writeShapeShdwOffsetX(String name) throws Exception {
        writeCell(name, this.fill.getShapeShdwOffsetX(), this.index);
    }

    public void writeShapeShdwOffsetY(String name) throws Exception {
        writeCell(name, this.fill.getShapeShdwOffsetY(), this.index);
    }

    public void writeShapeShdwObliqueAngle(String name) throws Exception {
        writeCell(name, this.fill.getShapeShdwObliqueAngle(), this.index);
    }

    public void writeShapeShdwScaleFactor(String name) throws Exception {
        writeCell(name, this.fill.getShapeShdwScaleFactor(), this.index);
    }
}
