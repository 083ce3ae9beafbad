/*
 * Loads a drawing layout's cells from a VSDX part into a Layout object and never writes them back,
 * since every key registers a single load binding. The constructor hands the layout node and
 * context to AbstractVsdxMapper, stores the layout, and then builds the key table that routes each
 * child element name to its load method. Plain cells go straight through loadValue. Coded cells
 * load their field first and then store an integer read from the V attribute. Unlike the XML
 * mapper, this class overrides no attribute hook, so no Del attribute is read.
 */
package com.belvovio.metadata.internal.c.a.d;

class LayoutMapperVsdx extends AbstractVsdxMapper {
    /**
     * Target object that every load method writes into; all bindings on this instance share it.
     */
    private Layout layout;

    public LayoutMapperVsdx(Layout layout, VsdxMapperContext context) throws Exception {
        super(layout.getLayoutNode(), context);
        this.layout = layout;
        // Registration comes after layout is assigned, because the load methods the bindings reach
        // all dereference layout.
        registerKeyFunctions();
    }

    @Override
    protected void registerKeyFunctions() throws Exception {
        // Each entry pairs a child element name with a one-element binding array holding only a
        // load method, whereas the XML mapper's arrays also carry a save method in second place.
        // ShapePlaceStyle, Relationships and DisplayLevel are registered here directly, while the
        // XML family adds them only in its vx and v14 subclasses.
        getKeyFunc().add("ShapePermeableX", new MethodBinding[]{new MethodBinding(this, "LoadShapePermeableX")});
        getKeyFunc().add("ShapePermeableY", new MethodBinding[]{new MethodBinding(this, "LoadShapePermeableY")});
        getKeyFunc().add("ShapePermeablePlace", new MethodBinding[]{new MethodBinding(this, "LoadShapePermeablePlace")});
        getKeyFunc().add("ShapeFixedCode", new MethodBinding[]{new MethodBinding(this, "LoadShapeFixedCode")});
        getKeyFunc().add("ShapePlowCode", new MethodBinding[]{new MethodBinding(this, "LoadShapePlowCode")});
        getKeyFunc().add("ShapeRouteStyle", new MethodBinding[]{new MethodBinding(this, "LoadShapeRouteStyle")});
        getKeyFunc().add("ConFixedCode", new MethodBinding[]{new MethodBinding(this, "LoadConFixedCode")});
        getKeyFunc().add("ConLineJumpCode", new MethodBinding[]{new MethodBinding(this, "LoadConLineJumpCode")});
        getKeyFunc().add("ConLineJumpStyle", new MethodBinding[]{new MethodBinding(this, "LoadConLineJumpStyle")});
        getKeyFunc().add("ConLineJumpDirX", new MethodBinding[]{new MethodBinding(this, "LoadConLineJumpDirX")});
        getKeyFunc().add("ConLineJumpDirY", new MethodBinding[]{new MethodBinding(this, "LoadConLineJumpDirY")});
        getKeyFunc().add("ShapePlaceFlip", new MethodBinding[]{new MethodBinding(this, "LoadShapePlaceFlip")});
        getKeyFunc().add("ConLineRouteExt", new MethodBinding[]{new MethodBinding(this, "LoadConLineRouteExt")});
        getKeyFunc().add("ShapeSplit", new MethodBinding[]{new MethodBinding(this, "LoadShapeSplit")});
        getKeyFunc().add("ShapeSplittable", new MethodBinding[]{new MethodBinding(this, "LoadShapeSplittable")});
        getKeyFunc().add("ShapePlaceStyle", new MethodBinding[]{new MethodBinding(this, "LoadShapePlaceStyle")});
        getKeyFunc().add("Relationships", new MethodBinding[]{new MethodBinding(this, "LoadRelationships")});
        getKeyFunc().add("DisplayLevel", new MethodBinding[]{new MethodBinding(this, "LoadDisplayLevel")});
    }

    public void loadShapePermeableX() {
        loadValue(layout.getShapePermeableX());
    }

    public void loadShapePermeableY() {
        loadValue(layout.getShapePermeableY());
    }

    public void loadShapePermeablePlace() {
        loadValue(layout.getShapePermeablePlace());
    }

    /**
     * Coded cell: loadValue fills the wrapper's field, and then the V attribute is read as an int
     * and stored as the wrapper's value. When V is absent, readInt returns Integer.MIN_VALUE and
     * that is what gets kept. Every load method below that calls getField repeats this two-step
     * pattern.
     */
    public void loadShapeFixedCode() {
        loadValue(layout.getShapeFixedCode().getField());
        layout.getShapeFixedCode().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadShapePlowCode() {
        loadValue(layout.getShapePlowCode().getField());
        layout.getShapePlowCode().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadShapeRouteStyle() {
        loadValue(layout.getShapeRouteStyle().getField());
        layout.getShapeRouteStyle().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConFixedCode() {
        loadValue(layout.getConFixedCode().getField());
        layout.getConFixedCode().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpCode() {
        loadValue(layout.getConLineJumpCode().getField());
        layout.getConLineJumpCode().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpStyle() {
        loadValue(layout.getConLineJumpStyle().getField());
        layout.getConLineJumpStyle().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpDirX() {
        loadValue(layout.getConLineJumpDirX().getField());
        layout.getConLineJumpDirX().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpDirY() {
        loadValue(layout.getConLineJumpDirY().getField());
        layout.getConLineJumpDirY().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadShapePlaceFlip() {
        loadValue(layout.getShapePlaceFlip().getField());
        layout.getShapePlaceFlip().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    public void loadConLineRouteExt() {
        loadValue(layout.getConLineRouteExt().getField());
        layout.getConLineRouteExt().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    /**
     * ShapeSplit and ShapeSplittable have no separate integer value and load through loadValue
     * alone.
     */
    public void loadShapeSplit() {
        loadValue(layout.getShapeSplit());
    }

    public void loadShapeSplittable() {
        loadValue(layout.getShapeSplittable());
    }

    public void loadShapePlaceStyle() {
        loadValue(layout.getShapePlaceStyle().getField());
        layout.getShapePlaceStyle().setValue(getXmlHelperR().readInt("V", Integer.MIN_VALUE));
    }

    /**
     * Relationships and DisplayLevel load like the plain cells; in the XML family only the v14
     * mapper reads and writes them.
     */
    public void loadRelationships() {
        loadValue(layout.getRelationships());
    }

    public void loadDisplayLevel() {
        loadValue(layout.getDisplayLevel());
    }
}
