/*
 * Moves a fill's cells between the Fill model and its XML element in both directions.
 * registerHandlers binds each child element name to a pair of handlers, load first and save
 * second. Each load handler reads one cell into the Fill, and each save handler writes that cell
 * under the element name it is given. loadAttributes and saveAttributes carry the Del flag. save
 * opens the element typed with fillType, writes the attributes, then the children, then closes it.
 * On save, themed fill and shadow colors are left out, and a theme formula on the fill pattern is
 * blanked on a copy before writing.
 */
package com.belvovio.metadata.internal.c.a.d;

/**
 *  Mapper for the fill.
 */
class FillMapperXML extends AbstractParaXmlMapper {
    /**
     * Model object that every handler reads from or writes into; every cell handled here is
     * reached through its getters.
     */
    private Fill fill;

    /**
     * Read once from getFillType() in the constructor; save and every saveCell call use this copy,
     * so changing the fill's type after construction does not change the output.
     */
    private int fillType;

    /**
     * Holds the same context that was passed to the base constructor.
     */
    private XmlMapperContext xmlFactory;

    public FillMapperXML(Fill amFill,
            XmlMapperContext amXC) throws Exception {
        // Call base constructor.
        super(amFill.getNode(), amXC);

        fill = amFill;
        xmlFactory = amXC;

        // Retrieve the type of the fill.
        fillType = amFill.getFillType();
    }

    /**
     *  Adds handlers to the function list used to support the XML structure that is specific to the fill.
     */
    @Override
    protected void registerHandlers() throws Exception {
        // Add fill element handlers.
        getFunctionMap().add("FillForegnd", new MethodBinding[] {
                new MethodBinding(this, "LoadFillForegnd"), new MethodBinding(this, "SaveFillForegnd")});
        // Each entry keeps the same order, load binding then save binding, so the element name
        // selects both directions at once.
        getFunctionMap().add("FillBkgnd", new MethodBinding[] {
                new MethodBinding(this, "LoadFillBkgnd"), new MethodBinding(this, "SaveFillBkgnd")});
        getFunctionMap().add("FillPattern", new MethodBinding[] {
                new MethodBinding(this, "LoadFillPattern"), new MethodBinding(this, "SaveFillPattern")});
        getFunctionMap().add("ShdwForegnd", new MethodBinding[] {
                new MethodBinding(this, "LoadShdwForegnd"), new MethodBinding(this, "SaveShdwForegnd")});
        getFunctionMap().add("ShdwBkgnd", new MethodBinding[] {
                new MethodBinding(this, "LoadShdwBkgnd"), new MethodBinding(this, "SaveShdwBkgnd")});
        getFunctionMap().add("ShdwPattern", new MethodBinding[] {
                new MethodBinding(this, "LoadShdwPattern"), new MethodBinding(this, "SaveShdwPattern")});

        // Transparency cells use the same pairing, but none of their save handlers check isThemed.
        getFunctionMap().add("FillForegndTrans", new MethodBinding[] {
                new MethodBinding(this, "LoadFillForegndTrans"), new MethodBinding(this, "SaveFillForegndTrans")});
        getFunctionMap().add("FillBkgndTrans", new MethodBinding[] {
                new MethodBinding(this, "LoadFillBkgndTrans"), new MethodBinding(this, "SaveFillBkgndTrans")});
        getFunctionMap().add("ShdwForegndTrans", new MethodBinding[] {
                new MethodBinding(this, "LoadShdwForegndTrans"), new MethodBinding(this, "SaveShdwForegndTrans")});
        getFunctionMap().add("ShdwBkgndTrans", new MethodBinding[] {
                new MethodBinding(this, "LoadShdwBkgndTrans"), new MethodBinding(this, "SaveShdwBkgndTrans")});

        // Shadow geometry cells; ShapeShdwType is the only pairing that reads and writes through
        // the formula helpers instead of the cell helpers.
        getFunctionMap().add("ShapeShdwType", new MethodBinding[] {
                new MethodBinding(this, "LoadShapeShdwType"), new MethodBinding(this, "SaveShapeShdwType")});
        getFunctionMap().add("ShapeShdwOffsetX", new MethodBinding[] {
                new MethodBinding(this, "LoadShapeShdwOffsetX"),
                new MethodBinding(this, "SaveShapeShdwOffsetX")});
        getFunctionMap().add("ShapeShdwOffsetY", new MethodBinding[] {
                new MethodBinding(this, "LoadShapeShdwOffsetY"),
                new MethodBinding(this, "SaveShapeShdwOffsetY")});
        getFunctionMap().add("ShapeShdwObliqueAngle", new MethodBinding[] {
                new MethodBinding(this, "LoadShapeShdwObliqueAngle"),
                new MethodBinding(this, "SaveShapeShdwObliqueAngle")});
        getFunctionMap().add("ShapeShdwScaleFactor", new MethodBinding[] {
                new MethodBinding(this, "LoadShapeShdwScaleFactor"),
                new MethodBinding(this, "SaveShapeShdwScaleFactor")});
    }

    @Override
    protected void loadAttributes() {
        // The current flag is passed as the default value for the Del attribute.
        fill.setDeleted(getXmlHelperR().readBoolAttribute("Del", fill.isDeleted()));
    }

    /**
     * Saves the fill metadata into the shape's document.
     */
    @Override
    public void save() throws Exception {
        // An empty node produces no element at all, not even Del. Attributes are written before
        // children because they must go into the start tag while it is still open.
        if (!getNode().isEmpty()) {
            // Start saving the XML structure specific to the fill.
            getXmlHelperW().startTypedElement(getNode().getName(), fillType);

            // Write element attributes.
            saveAttributes();

            // Write sub-elements.
            saveChildren();

            // Finish saving the XML structure specific to the fill.
            getXmlHelperW().endElement();
        }
    }

    /**
     * Writes the class attributes as XML element attributes.
     */
    @Override
    protected void saveAttributes() throws Exception {
        getXmlHelperW().writeBoolAttribute("Del", fill.isDeleted());
    }

    public void loadFillForegnd() throws Exception {
        loadCell(fill.getFillForegnd());
    }

    public void loadFillBkgnd() throws Exception {
        loadCell(fill.getFillBkgnd());
    }

    public void loadFillPattern() throws Exception {
        loadCell(fill.getFillPattern());
    }

    public void loadShdwForegnd() throws Exception {
        loadCell(fill.getShdwForegnd());
    }

    public void loadShdwBkgnd() throws Exception {
        loadCell(fill.getShdwBkgnd());
    }

    public void loadShdwPattern() throws Exception {
        loadCell(fill.getShdwPattern());
    }

    public void loadFillForegndTrans() throws Exception {
        loadCell(fill.getFillForegndTrans());
    }

    public void loadFillBkgndTrans() throws Exception {
        loadCell(fill.getFillBkgndTrans());
    }

    public void loadShdwForegndTrans() throws Exception {
        loadCell(fill.getShdwForegndTrans());
    }

    public void loadShdwBkgndTrans() throws Exception {
        loadCell(fill.getShdwBkgndTrans());
    }

    public void loadShapeShdwType() throws Exception {
        // The type cell is read in two steps: the formula through loadFormula, then the value from
        // the reader's readValue, instead of a single loadCell.
        loadFormula(fill.getShapeShdwType().getFormula());

        fill.getShapeShdwType().setValue(getXmlHelperR().readValue());
    }

    public void loadShapeShdwOffsetX() throws Exception {
        loadCell(fill.getShapeShdwOffsetX());
    }

    public void loadShapeShdwOffsetY() throws Exception {
        loadCell(fill.getShapeShdwOffsetY());
    }

    public void loadShapeShdwObliqueAngle() throws Exception {
        loadCell(fill.getShapeShdwObliqueAngle());
    }

    public void loadShapeShdwScaleFactor() throws Exception {
        loadCell(fill.getShapeShdwScaleFactor());
    }

    public void saveFillForegnd(String elementLocalName) throws Exception {
        // Themed values are not saved.
        if (!fill.getFillForegnd().isThemed()) {
            saveCell(elementLocalName, fill.getFillForegnd(), fillType);
        }
    }

    /**
     * Same theme rule as the foreground: a themed background color produces no element.
     */
    public void saveFillBkgnd(String elementLocalName) throws Exception {
        if (!fill.getFillBkgnd().isThemed()) {
            saveCell(elementLocalName, fill.getFillBkgnd(), fillType);
        }
    }

    public void saveFillPattern(String elementLocalName) throws Exception {
        IntCell fillPattern = new IntCell(fill.getFillPattern().getValue(), Integer.MIN_VALUE);

        // The rest of the method works on a deep clone, so clearing the formula below leaves the
        // model's own cell as it was.
        fillPattern = (IntCell) fill.getFillPattern().deepClone();

        // Only this exact text is matched. A formula of THEME("FillPattern") is saved with an
        // empty formula but its value kept. Any other formula, including one with different
        // spacing, is saved unchanged.
        if ("THEME(\"FillPattern\")".equals(fill.getFillPattern().getFormula().getText())) {
            fillPattern.getFormula().setText("");
        }

        saveCell(elementLocalName, fillPattern, fillType);
    }

    /**
     * Shadow colors follow the same themed-skip rule as the fill colors.
     */
    public void saveShdwForegnd(String elementLocalName) throws Exception {
        if (!fill.getShdwForegnd().isThemed()) {
            saveCell(elementLocalName, fill.getShdwForegnd(), fillType);
        }
    }

    public void saveShdwBkgnd(String elementLocalName) throws Exception {
        if (!fill.getShdwBkgnd().isThemed()) {
            saveCell(elementLocalName, fill.getShdwBkgnd(), fillType);
        }
    }

    public void saveShdwPattern(String elementLocalName) throws Exception {
        // Unlike FillPattern, the shadow pattern is written as is, with no theme check and no
        // formula rewrite.
        saveCell(elementLocalName, fill.getShdwPattern(), fillType);
    }

    public void saveFillForegndTrans(String elementLocalName) throws Exception {
        // Transparency cells are passed to saveCell whether or not they are themed.
        saveCell(elementLocalName, fill.getFillForegndTrans(), fillType);
    }

    public void saveFillBkgndTrans(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getFillBkgndTrans(), fillType);
    }

    public void saveShdwForegndTrans(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getShdwForegndTrans(), fillType);
    }

    public void saveShdwBkgndTrans(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getShdwBkgndTrans(), fillType);
    }

    public void saveShapeShdwType(String elementLocalName) throws Exception {
        // Writes formula and value together, matching the two-step read in loadShapeShdwType.
        saveFormula(elementLocalName, fill.getShapeShdwType().getFormula(),
                fill.getShapeShdwType().getValue(), fillType);
    }

    public void saveShapeShdwOffsetX(String elementLocalName) throws Exception {
        // Offsets, oblique angle and scale factor are plain cells saved with the shared fillType.
        saveCell(elementLocalName, fill.getShapeShdwOffsetX(), fillType);
    }

    public void saveShapeShdwOffsetY(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getShapeShdwOffsetY(), fillType);
    }

    public void saveShapeShdwObliqueAngle(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getShapeShdwObliqueAngle(), fillType);
    }

    public void saveShapeShdwScaleFactor(String elementLocalName) throws Exception {
        saveCell(elementLocalName, fill.getShapeShdwScaleFactor(), fillType);
    }
}
