/*
 * Reads the bevel and 3D rotation cells of a shape into a BevelProps object. A cell name is turned
 * into a position by KEYWORDS, and loadProperty sends that position to the matching load method.
 * readChildren instead registers one handler per cell name with the attribute table, each naming
 * its load method by a string. Every load method reads the current tag into its cell through
 * readTag. The five typed cells (bottom type, top type, lighting type, material type, rotation
 * type) also read an integer from the "V" attribute of the shape state, with Integer.MIN_VALUE as
 * the fallback.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.visio.system.text.util.KeywordIndex;

class BevelPropsLoader extends ShapeLoader {
    /**
     * Target object for every load method; its node is also the node handed to the superclass.
     */
    private BevelProps props;
    /**
     * The switch in loadProperty depends on this order: index 0 is BevelBottomHeight and index 18
     * is RotationZAngle, so inserting a name here shifts every later case.
     */
    private static final KeywordIndex KEYWORDS = new KeywordIndex("BevelBottomHeight", "BevelBottomType",
            "BevelBottomWidth", "BevelContourColor", "BevelContourSize", "BevelDepthColor", "BevelDepthSize",
            "BevelLightingAngle", "BevelLightingType", "BevelMaterialType", "BevelTopHeight", "BevelTopType",
            "BevelTopWidth", "DistanceFromGround", "Perspective", "RotationType", "RotationXAngle", "RotationYAngle",
            "RotationZAngle");

    public BevelPropsLoader(BevelProps props, LoadContext loadContext) {
        // The loader works on the node that owns the props, not on a node passed in separately.
        super(props.getNode(), loadContext);
        this.props = props;
    }

    /**
     * Dispatches one cell by name. For example, "BevelTopType" sits at position 11 of KEYWORDS, so
     * it reaches case 11 and loadBevelTopType. Any index outside 0 to 18 hits the default branch
     * and loads nothing.
     */
    public void loadProperty(String prop) {
        switch (KEYWORDS.indexOf(prop)) {
            case 0:
                loadBevelBottomHeight();
                return;
            case 1:
                loadBevelBottomType();
                return;
            case 2:
                loadBevelBottomWidth();
                return;
            case 3:
                loadBevelContourColor();
                return;
            case 4:
                loadBevelContourSize();
                return;
            case 5:
                loadBevelDepthColor();
                return;
            case 6:
                loadBevelDepthSize();
                return;
            case 7:
                loadBevelLightingAngle();
                return;
            case 8:
                loadBevelLightingType();
                return;
            case 9:
                loadBevelMaterialType();
                return;
            case 10:
                loadBevelTopHeight();
                return;
            case 11:
                loadBevelTopType();
                return;
            case 12:
                loadBevelTopWidth();
                return;
            case 13:
                loadDistanceFromGround();
                return;
            case 14:
                loadPerspective();
                return;
            case 15:
                loadRotationType();
                return;
            case 16:
                loadRotationXAngle();
                return;
            case 17:
                loadRotationYAngle();
                return;
            case 18:
                loadRotationZAngle();
                return;
            default:
                return;
        }
    }

    @Override
    protected void readChildren() throws Exception {
        // Registers the same nineteen names as KEYWORDS, each with a single handler bound to this
        // loader and a method name given as a string. Adding a cell means editing this list,
        // KEYWORDS and the switch together.
        getAttributes().register("BevelBottomHeight", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomHeight")});
        getAttributes().register("BevelBottomType", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomType")});
        getAttributes().register("BevelBottomWidth", new ElementHandler[]{new ElementHandler(this, "LoadBevelBottomWidth")});
        getAttributes().register("BevelContourColor", new ElementHandler[]{new ElementHandler(this, "LoadBevelContourColor")});
        getAttributes().register("BevelContourSize", new ElementHandler[]{new ElementHandler(this, "LoadBevelContourSize")});
        getAttributes().register("BevelDepthColor", new ElementHandler[]{new ElementHandler(this, "LoadBevelDepthColor")});
        getAttributes().register("BevelDepthSize", new ElementHandler[]{new ElementHandler(this, "LoadBevelDepthSize")});
        getAttributes().register("BevelLightingAngle", new ElementHandler[]{new ElementHandler(this, "LoadBevelLightingAngle")});
        getAttributes().register("BevelLightingType", new ElementHandler[]{new ElementHandler(this, "LoadBevelLightingType")});
        getAttributes().register("BevelMaterialType", new ElementHandler[]{new ElementHandler(this, "LoadBevelMaterialType")});
        getAttributes().register("BevelTopHeight", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopHeight")});
        getAttributes().register("BevelTopType", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopType")});
        getAttributes().register("BevelTopWidth", new ElementHandler[]{new ElementHandler(this, "LoadBevelTopWidth")});
        getAttributes().register("DistanceFromGround", new ElementHandler[]{new ElementHandler(this, "LoadDistanceFromGround")});
        getAttributes().register("Perspective", new ElementHandler[]{new ElementHandler(this, "LoadPerspective")});
        getAttributes().register("RotationType", new ElementHandler[]{new ElementHandler(this, "LoadRotationType")});
        getAttributes().register("RotationXAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationXAngle")});
        getAttributes().register("RotationYAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationYAngle")});
        getAttributes().register("RotationZAngle", new ElementHandler[]{new ElementHandler(this, "LoadRotationZAngle")});
    }

    /**
     * Plain cells need only readTag; there is no separate value to store.
     */
    public void loadBevelBottomHeight() {
        readTag(this.props.getBevelBottomHeight());
    }

    /**
     * A typed cell is read in two steps: first the cell itself through readTag, then the integer
     * "V" from the shape state, which is stored as the typed value. Integer.MIN_VALUE is passed as
     * the fallback for that read.
     */
    public void loadBevelBottomType() {
        readTag(this.props.getBevelBottomType().getCell());
        this.props.getBevelBottomType().setValue(getShapeState().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBevelBottomWidth() {
        readTag(this.props.getBevelBottomWidth());
    }

    public void loadBevelContourColor() {
        readTag(this.props.getBevelContourColor());
    }

    public void loadBevelContourSize() {
        readTag(this.props.getBevelContourSize());
    }

    public void loadBevelDepthColor() {
        readTag(this.props.getBevelDepthColor());
    }

    public void loadBevelDepthSize() {
        readTag(this.props.getBevelDepthSize());
    }

    /**
     * Same two-step read as loadBevelBottomType, applied to the material type.
     */
    public void loadBevelMaterialType() {
        readTag(this.props.getBevelMaterialType().getCell());
        this.props.getBevelMaterialType().setValue(getShapeState().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBevelLightingAngle() {
        readTag(this.props.getBevelLightingAngle());
    }

    /**
     * Same two-step read, applied to the lighting type.
     */
    public void loadBevelLightingType() {
        readTag(this.props.getBevelLightingType().getCell());
        this.props.getBevelLightingType().setValue(getShapeState().readInt("V", Integer.MIN_VALUE));
    }

    public void loadBevelTopHeight() {
        readTag(this.props.getBevelTopHeight());
    }

    public void loadBevelTopWidth() {
        readTag(this.props.getBevelTopWidth());
    }

    /**
     * Same two-step read, applied to the top bevel type.
     */
    public void loadBevelTopType() {
        readTag(this.props.getBevelTopType().getCell());
        this.props.getBevelTopType().setValue(getShapeState().readInt("V", Integer.MIN_VALUE));
    }

    public void loadDistanceFromGround() {
        readTag(this.props.getDistanceFromGround());
    }

    public void loadPerspective() {
        readTag(this.props.getPerspective());
    }

    /**
     * Same two-step read, applied to the rotation type; the three rotation angle cells below are
     * plain.
     */
    public void loadRotationType() {
        readTag(this.props.getRotationType().getCell());
        this.props.getRotationType().setValue(getShapeState().readInt("V", Integer.MIN_VALUE));
    }

    public void loadRotationXAngle() {
        readTag(this.props.getRotationXAngle());
    }

    public void loadRotationYAngle() {
        readTag(this.props.getRotationYAngle());
    }

    public void loadRotationZAngle() {
        readTag(this.props.getRotationZAngle());
    }
}
