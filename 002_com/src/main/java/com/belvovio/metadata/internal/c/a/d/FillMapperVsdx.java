/*
 * Loads a shape's fill and shadow settings from VSDX into a Fill, and has no save path. Sixteen
 * keys each bind one load method. They cover the fill and shadow foreground, background, pattern
 * and transparency cells, plus the shape shadow type, show flag, offsets, oblique angle and scale
 * factor. Most keys hand a cell straight to loadCell; ShapeShdwType and ShapeShdwShow also read an
 * integer V value.
 */
package com.belvovio.metadata.internal.c.a.d;

class FillMapperVsdx extends AbstractVsdxMapper {
    private Fill fill;

    public FillMapperVsdx(Fill data, VsdxMapperContext context) throws Exception {
        // The node comes from getNode, not from getParaNode as in the row mappers, and this class
        // overrides no loadAttributes.
        super(data.getNode(), context);
        fill = data;
        // Registration follows the assignment of fill, because every load method writes through
        // that field.
        registerKeyFunctions();
    }

    /**
     * Each array holds only a load binding, since this class defines no save methods.
     */
    @Override
    protected void registerKeyFunctions() throws Exception {
        getKeyFunc().add("FillForegnd", new MethodBinding[]{new MethodBinding(this, "LoadFillForegnd")});
        getKeyFunc().add("FillBkgnd", new MethodBinding[]{new MethodBinding(this, "LoadFillBkgnd")});
        getKeyFunc().add("FillPattern", new MethodBinding[]{new MethodBinding(this, "LoadFillPattern")});
        getKeyFunc().add("ShdwForegnd", new MethodBinding[]{new MethodBinding(this, "LoadShdwForegnd")});
        getKeyFunc().add("ShdwBkgnd", new MethodBinding[]{new MethodBinding(this, "LoadShdwBkgnd")});
        getKeyFunc().add("ShdwPattern", new MethodBinding[]{new MethodBinding(this, "LoadShdwPattern")});
        getKeyFunc().add("FillForegndTrans", new MethodBinding[]{new MethodBinding(this, "LoadFillForegndTrans")});
        getKeyFunc().add("FillBkgndTrans", new MethodBinding[]{new MethodBinding(this, "LoadFillBkgndTrans")});
        getKeyFunc().add("ShdwForegndTrans", new MethodBinding[]{new MethodBinding(this, "LoadShdwForegndTrans")});
        getKeyFunc().add("ShdwBkgndTrans", new MethodBinding[]{new MethodBinding(this, "LoadShdwBkgndTrans")});
        getKeyFunc().add("ShapeShdwType", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwType")});
        getKeyFunc().add("ShapeShdwShow", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwShow")});
        getKeyFunc().add("ShapeShdwOffsetX", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwOffsetX")});
        getKeyFunc().add("ShapeShdwOffsetY", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwOffsetY")});
        getKeyFunc().add("ShapeShdwObliqueAngle", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwObliqueAngle")});
        getKeyFunc().add("ShapeShdwScaleFactor", new MethodBinding[]{new MethodBinding(this, "LoadShapeShdwScaleFactor")});
    }

    public void loadFillForegnd() {
        loadCell(fill.getFillForegnd());
    }

    public void loadFillBkgnd() {
        loadCell(fill.getFillBkgnd());
    }

    public void loadFillPattern() {
        loadCell(fill.getFillPattern());
    }

    public void loadShdwForegnd() {
        loadCell(fill.getShdwForegnd());
    }

    public void loadShdwBkgnd() {
        loadCell(fill.getShdwBkgnd());
    }

    public void loadShdwPattern() {
        loadCell(fill.getShdwPattern());
    }

    /**
     * The four transparency keys load plain cells, just like the foreground, background and
     * pattern keys.
     */
    public void loadFillForegndTrans() {
        loadCell(fill.getFillForegndTrans());
    }

    public void loadFillBkgndTrans() {
        loadCell(fill.getFillBkgndTrans());
    }

    public void loadShdwForegndTrans() {
        loadCell(fill.getShdwForegndTrans());
    }

    public void loadShdwBkgndTrans() {
        loadCell(fill.getShdwBkgndTrans());
    }

    /**
     * Loads the wrapper's cell and then stores V beside it as an integer. A missing V yields
     * Integer.MIN_VALUE rather than keeping the previous value.
     */
    public void loadShapeShdwType() {
        loadCell(fill.getShapeShdwType().getCell());
        fill.getShapeShdwType().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    /**
     * Handles the cell and integer the same way as ShapeShdwType: an element without V leaves the
     * value at Integer.MIN_VALUE.
     */
    public void loadShapeShdwShow() {
        loadCell(fill.getShapeShdwShow().getCell());
        fill.getShapeShdwShow().setValue(getXmlHelperR().readIntAttribute("V", Integer.MIN_VALUE));
    }

    /**
     * The offsets, the oblique angle and the scale factor are plain cells with no separate integer
     * value.
     */
    public void loadShapeShdwOffsetX() {
        loadCell(fill.getShapeShdwOffsetX());
    }

    public void loadShapeShdwOffsetY() {
        loadCell(fill.getShapeShdwOffsetY());
    }

    public void loadShapeShdwObliqueAngle() {
        loadCell(fill.getShapeShdwObliqueAngle());
    }

    public void loadShapeShdwScaleFactor() {
        loadCell(fill.getShapeShdwScaleFactor());
    }
}
