/*
 * Loads the eighteen layout cells of a shape into a Layout object. readChildren registers a load
 * handler name for each cell, and applyCell maps a cell name through layoutKeys to its load
 * method. Seven cells are plain and are filled by readCell alone. The other eleven also carry an
 * integer value, which is read from the shape state's "V" attribute after the cell itself, with
 * Integer.MIN_VALUE passed as the default.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.external.diagram.visio.runtime.util.strings.KeywordIndex;

class LayoutSectionHandler extends ShapeLoader {
    private Layout layout;
    /**
     * Position in this list is the case number in applyCell, from ShapePermeableX at 0 to
     * DisplayLevel at 17, so adding a name anywhere but the end renumbers every later case.
     */
    private static final KeywordIndex layoutKeys = new KeywordIndex("ShapePermeableX", "ShapePermeableY", "ShapePermeablePlace", "ShapeFixedCode", "ShapePlowCode", "ShapeRouteStyle", "ConFixedCode", "ConLineJumpCode", "ConLineJumpStyle", "ConLineJumpDirX", "ConLineJumpDirY", "ShapePlaceFlip", "ConLineRouteExt", "ShapeSplit", "ShapeSplittable", "ShapePlaceStyle", "Relationships", "DisplayLevel");

    public LayoutSectionHandler(Layout layout, LoadContext context) {
        super(layout.getParent(), context);
        this.layout = layout;
    }

    public void applyCell(String value) {
        // A name outside the list reaches the default branch, and the layout is left as it was.
        switch (layoutKeys.indexOf(value)) {
            case 0:
                loadShapePermeableX();
                break;
            case 1:
                loadShapePermeableY();
                break;
            case 2:
                loadShapePermeablePlace();
                break;
            case 3:
                loadShapeFixedCode();
                break;
            case 4:
                loadShapePlowCode();
                break;
            case 5:
                loadShapeRouteStyle();
                break;
            case 6:
                loadConFixedCode();
                break;
            case 7:
                loadConLineJumpCode();
                break;
            case 8:
                loadConLineJumpStyle();
                break;
            case 9:
                loadConLineJumpDirX();
                break;
            case 10:
                loadConLineJumpDirY();
                break;
            case 11:
                loadShapePlaceFlip();
                break;
            case 12:
                loadConLineRouteExt();
                break;
            case 13:
                loadShapeSplit();
                break;
            case 14:
                loadShapeSplittable();
                break;
            case 15:
                loadShapePlaceStyle();
                break;
            case 16:
                loadRelationships();
                break;
            case 17:
                loadDisplayLevel();
                break;
            default:
                break;
        }
    }

    @Override
    protected void readChildren() throws Exception {
        // One load handler per cell, registered in the same order as layoutKeys; this class
        // registers no save handlers.
        getAttributes().register("ShapePermeableX", new ElementHandler[]{new ElementHandler(this, "LoadShapePermeableX")});
        getAttributes().register("ShapePermeableY", new ElementHandler[]{new ElementHandler(this, "LoadShapePermeableY")});
        getAttributes().register("ShapePermeablePlace", new ElementHandler[]{new ElementHandler(this, "LoadShapePermeablePlace")});
        getAttributes().register("ShapeFixedCode", new ElementHandler[]{new ElementHandler(this, "LoadShapeFixedCode")});
        getAttributes().register("ShapePlowCode", new ElementHandler[]{new ElementHandler(this, "LoadShapePlowCode")});
        getAttributes().register("ShapeRouteStyle", new ElementHandler[]{new ElementHandler(this, "LoadShapeRouteStyle")});
        getAttributes().register("ConFixedCode", new ElementHandler[]{new ElementHandler(this, "LoadConFixedCode")});
        getAttributes().register("ConLineJumpCode", new ElementHandler[]{new ElementHandler(this, "LoadConLineJumpCode")});
        getAttributes().register("ConLineJumpStyle", new ElementHandler[]{new ElementHandler(this, "LoadConLineJumpStyle")});
        getAttributes().register("ConLineJumpDirX", new ElementHandler[]{new ElementHandler(this, "LoadConLineJumpDirX")});
        getAttributes().register("ConLineJumpDirY", new ElementHandler[]{new ElementHandler(this, "LoadConLineJumpDirY")});
        getAttributes().register("ShapePlaceFlip", new ElementHandler[]{new ElementHandler(this, "LoadShapePlaceFlip")});
        getAttributes().register("ConLineRouteExt", new ElementHandler[]{new ElementHandler(this, "LoadConLineRouteExt")});
        getAttributes().register("ShapeSplit", new ElementHandler[]{new ElementHandler(this, "LoadShapeSplit")});
        getAttributes().register("ShapeSplittable", new ElementHandler[]{new ElementHandler(this, "LoadShapeSplittable")});
        getAttributes().register("ShapePlaceStyle", new ElementHandler[]{new ElementHandler(this, "LoadShapePlaceStyle")});
        getAttributes().register("Relationships", new ElementHandler[]{new ElementHandler(this, "LoadRelationships")});
        getAttributes().register("DisplayLevel", new ElementHandler[]{new ElementHandler(this, "LoadDisplayLevel")});
    }

    public void loadShapePermeableX() {
        // Plain cell: only readCell runs, with no separate integer value; ShapePermeableY and
        // ShapePermeablePlace work the same way.
        readCell(layout.getShapePermeableX());
    }

    public void loadShapePermeableY() {
        readCell(layout.getShapePermeableY());
    }

    public void loadShapePermeablePlace() {
        readCell(layout.getShapePermeablePlace());
    }

    public void loadShapeFixedCode() {
        // The cell is read first, then the integer from the "V" attribute is stored as the typed
        // value. Because Integer.MIN_VALUE is the default passed for V, a typed value of
        // Integer.MIN_VALUE marks an absent attribute rather than a real code.
        readCell(layout.getShapeFixedCode().getCell());
        layout.getShapeFixedCode().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadShapePlowCode() {
        // Same two-step read as ShapeFixedCode; the cell and the typed value are set
        // independently, so the typed value can be Integer.MIN_VALUE even when the cell itself was
        // loaded.
        readCell(layout.getShapePlowCode().getCell());
        layout.getShapePlowCode().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadShapeRouteStyle() {
        readCell(layout.getShapeRouteStyle().getCell());
        layout.getShapeRouteStyle().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConFixedCode() {
        // ConFixedCode and the four ConLineJump methods below follow the same cell-then-V pattern.
        readCell(layout.getConFixedCode().getCell());
        layout.getConFixedCode().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpCode() {
        readCell(layout.getConLineJumpCode().getCell());
        layout.getConLineJumpCode().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpStyle() {
        readCell(layout.getConLineJumpStyle().getCell());
        layout.getConLineJumpStyle().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpDirX() {
        readCell(layout.getConLineJumpDirX().getCell());
        layout.getConLineJumpDirX().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConLineJumpDirY() {
        readCell(layout.getConLineJumpDirY().getCell());
        layout.getConLineJumpDirY().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadShapePlaceFlip() {
        // ShapePlaceFlip and ConLineRouteExt are typed cells too and also read V after the cell.
        readCell(layout.getShapePlaceFlip().getCell());
        layout.getShapePlaceFlip().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadConLineRouteExt() {
        readCell(layout.getConLineRouteExt().getCell());
        layout.getConLineRouteExt().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadShapeSplit() {
        // ShapeSplit and ShapeSplittable are plain cells, read with readCell only and no V value.
        readCell(layout.getShapeSplit());
    }

    public void loadShapeSplittable() {
        readCell(layout.getShapeSplittable());
    }

    public void loadShapePlaceStyle() {
        // ShapePlaceStyle is the last typed cell; any new typed cell needs both the readCell call
        // and the setValue from V, in that order.
        readCell(layout.getShapePlaceStyle().getCell());
        layout.getShapePlaceStyle().setValue(getShapeState().readIntAttribute("V", Integer.MIN_VALUE));
    }

    public void loadRelationships() {
        // Relationships and DisplayLevel close the list as plain cells.
        readCell(layout.getRelationships());
    }

    public void loadDisplayLevel() {
        readCell(layout.getDisplayLevel());
    }
}
