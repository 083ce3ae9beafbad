/*
 * Maps a RulerGrid to and from XML. registerKeys pairs each of ten element names with a loader and
 * a saver, so a single table drives both reading and writing. The four density entries combine a
 * cell with a separate value. They load through loadCell followed by readValue and save through
 * saveCellValue. The origin and spacing entries are plain cells, handled by loadCell and saveCell.
 * The Del flag is stored as an attribute of the element, not as a named child.
 */
package com.belvovio.metadata.internal.c.a.d;

class RulerGridMapperXML extends AbstractParaXmlMapper {
    /**
     * Every load and save method reads or writes this object. It is set once in the constructor
     * and never replaced.
     */
    private RulerGrid rulerGrid;

    public RulerGridMapperXML(RulerGrid rulerGrid, XmlMapperContext context) throws Exception {
        // The base mapper is built on the grid's parent node, not on the grid itself.
        super(rulerGrid.getParentNode(), context);
        this.rulerGrid = rulerGrid;
    }

    @Override
    protected void registerKeys() throws Exception {
        // Each entry maps an element name to a two-slot array: slot 0 is the loader and slot 1 the
        // saver. The X and Y forms of each quantity are separate keys, so a new axis-specific
        // property needs its own pair.
        getLoadSaveFuncs().add("XRulerDensity", new MethodBinding[]{new MethodBinding(this, "LoadXRulerDensity"), new MethodBinding(this, "SaveXRulerDensity")});
        getLoadSaveFuncs().add("YRulerDensity", new MethodBinding[]{new MethodBinding(this, "LoadYRulerDensity"), new MethodBinding(this, "SaveYRulerDensity")});
        getLoadSaveFuncs().add("XRulerOrigin", new MethodBinding[]{new MethodBinding(this, "LoadXRulerOrigin"), new MethodBinding(this, "SaveXRulerOrigin")});
        getLoadSaveFuncs().add("YRulerOrigin", new MethodBinding[]{new MethodBinding(this, "LoadYRulerOrigin"), new MethodBinding(this, "SaveYRulerOrigin")});
        getLoadSaveFuncs().add("XGridDensity", new MethodBinding[]{new MethodBinding(this, "LoadXGridDensity"), new MethodBinding(this, "SaveXGridDensity")});
        getLoadSaveFuncs().add("YGridDensity", new MethodBinding[]{new MethodBinding(this, "LoadYGridDensity"), new MethodBinding(this, "SaveYGridDensity")});
        getLoadSaveFuncs().add("XGridSpacing", new MethodBinding[]{new MethodBinding(this, "LoadXGridSpacing"), new MethodBinding(this, "SaveXGridSpacing")});
        getLoadSaveFuncs().add("YGridSpacing", new MethodBinding[]{new MethodBinding(this, "LoadYGridSpacing"), new MethodBinding(this, "SaveYGridSpacing")});
        getLoadSaveFuncs().add("XGridOrigin", new MethodBinding[]{new MethodBinding(this, "LoadXGridOrigin"), new MethodBinding(this, "SaveXGridOrigin")});
        getLoadSaveFuncs().add("YGridOrigin", new MethodBinding[]{new MethodBinding(this, "LoadYGridOrigin"), new MethodBinding(this, "SaveYGridOrigin")});
    }

    @Override
    protected void loadAttributes() {
        // The current Del value serves as the default, so a missing attribute leaves the flag as
        // it was instead of resetting it.
        rulerGrid.setDel(getXmlHelperR().getBoolAttribute("Del", rulerGrid.getDel()));
    }

    @Override
    protected void saveAttributes() throws Exception {
        // Del is written on every save whatever its value, so loadAttributes can read it back.
        getXmlHelperW().setBoolAttribute("Del", rulerGrid.getDel());
    }

    public void loadXRulerDensity() throws Exception {
        // Density has two parts: the cell is loaded first, and then the element's plain value is
        // read and stored separately. Skipping the second step would leave the value part at
        // whatever it held before loading.
        loadCell(rulerGrid.getXRulerDensity().getCell());
        rulerGrid.getXRulerDensity().setValue(getXmlHelperR().readValue());
    }

    public void loadYRulerDensity() throws Exception {
        loadCell(rulerGrid.getYRulerDensity().getCell());
        rulerGrid.getYRulerDensity().setValue(getXmlHelperR().readValue());
    }

    public void loadXRulerOrigin() throws Exception {
        // An origin is a bare cell, so unlike density no separate value is read.
        loadCell(rulerGrid.getXRulerOrigin());
    }

    public void loadYRulerOrigin() throws Exception {
        loadCell(rulerGrid.getYRulerOrigin());
    }

    public void loadXGridDensity() throws Exception {
        loadCell(rulerGrid.getXGridDensity().getCell());
        rulerGrid.getXGridDensity().setValue(getXmlHelperR().readValue());
    }

    public void loadYGridDensity() throws Exception {
        loadCell(rulerGrid.getYGridDensity().getCell());
        rulerGrid.getYGridDensity().setValue(getXmlHelperR().readValue());
    }

    public void loadXGridSpacing() throws Exception {
        // Spacing, like origin, is a single cell on each axis.
        loadCell(rulerGrid.getXGridSpacing());
    }

    public void loadYGridSpacing() throws Exception {
        loadCell(rulerGrid.getYGridSpacing());
    }

    public void loadXGridOrigin() throws Exception {
        loadCell(rulerGrid.getXGridOrigin());
    }

    public void loadYGridOrigin() throws Exception {
        loadCell(rulerGrid.getYGridOrigin());
    }

    public void saveXRulerDensity(String str) throws Exception {
        // The cell and the value are passed together, so the written element holds both parts that
        // loadXRulerDensity reads back.
        saveCellValue(str, rulerGrid.getXRulerDensity().getCell(), rulerGrid.getXRulerDensity().getValue());
    }

    public void saveYRulerDensity(String str) throws Exception {
        saveCellValue(str, rulerGrid.getYRulerDensity().getCell(), rulerGrid.getYRulerDensity().getValue());
    }

    public void saveXRulerOrigin(String str) throws Exception {
        // The string that the binding supplies is passed unchanged to saveCell.
        saveCell(str, rulerGrid.getXRulerOrigin());
    }

    public void saveYRulerOrigin(String str) throws Exception {
        saveCell(str, rulerGrid.getYRulerOrigin());
    }

    public void saveXGridDensity(String str) throws Exception {
        saveCellValue(str, rulerGrid.getXGridDensity().getCell(), rulerGrid.getXGridDensity().getValue());
    }

    public void saveYGridDensity(String str) throws Exception {
        saveCellValue(str, rulerGrid.getYGridDensity().getCell(), rulerGrid.getYGridDensity().getValue());
    }

    public void saveXGridSpacing(String str) throws Exception {
        saveCell(str, rulerGrid.getXGridSpacing());
    }

    public void saveYGridSpacing(String str) throws Exception {
        saveCell(str, rulerGrid.getYGridSpacing());
    }

    public void saveXGridOrigin(String str) throws Exception {
        saveCell(str, rulerGrid.getXGridOrigin());
    }

    public void saveYGridOrigin(String str) throws Exception {
        saveCell(str, rulerGrid.getYGridOrigin());
    }
}
