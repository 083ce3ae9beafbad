/*
 * Reads the line formatting cells of a Line from its section. loadProperty maps one of eleven
 * property names to its load method and ignores any other name. registerLoaders binds the same
 * names to handler entries identified by string. Most cells go to the base load whole, but the two
 * arrow sizes and CompoundType load only the formula and then set an integer value from the V
 * attribute themselves.
 */
package com.belvovio.metadata.internal.digest;

import com.belvovio.metadata.internal.digest.util.FieldKeyIndex;

class LineFormatLoader extends ShapeRecordReader {
    private Line line;
    /**
     * List order is the case numbering in loadProperty, e.g. LineCap is 7 and BeginArrowSize is 8,
     * so inserting or moving a name means renumbering the switch.
     */
    private static final FieldKeyIndex knownProperties = new FieldKeyIndex(
            "LineWeight", "LineColor", "LinePattern", "Rounding", "EndArrowSize", "BeginArrow", //$NON-NLS-1$
            "EndArrow", "LineCap", "BeginArrowSize", "LineColorTrans", "CompoundType"); //$NON-NLS-1$

    public LineFormatLoader(Line line, LoadContext context) {
        super(line.getSection(), context);
        this.line = line;
    }

    public void loadProperty(String name) {
        switch (knownProperties.indexOf(name)) {
            case 0:
                loadLineWeight();
                return;
            case 1:
                loadLineColor();
                return;
            case 2:
                loadLinePattern();
                return;
            case 3:
                loadRounding();
                return;
            case 4:
                loadEndArrowSize();
                return;
            case 5:
                loadBeginArrow();
                return;
            case 6:
                loadEndArrow();
                return;
            case 7:
                loadLineCap();
                return;
            case 8:
                loadBeginArrowSize();
                return;
            case 9:
                loadLineColorTrans();
                return;
            case 10:
                loadCompoundType();
                return;
            // Unrecognised names end here and leave the line untouched.
            default:
                return;
        }
    }

    @Override
    protected void registerLoaders() throws Exception {
        getLoaders().register("LineWeight", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLineWeight")}); //$NON-NLS-1$
        getLoaders().register("LineColor", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLineColor")}); //$NON-NLS-1$
        getLoaders().register("LinePattern", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLinePattern")}); //$NON-NLS-1$
        getLoaders().register("Rounding", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadRounding")}); //$NON-NLS-1$
        getLoaders().register("EndArrowSize", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadEndArrowSize")}); //$NON-NLS-1$
        getLoaders().register("BeginArrow", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadBeginArrow")}); //$NON-NLS-1$
        getLoaders().register("EndArrow", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadEndArrow")}); //$NON-NLS-1$
        getLoaders().register("LineCap", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLineCap")}); //$NON-NLS-1$
        getLoaders().register("BeginArrowSize", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadBeginArrowSize")}); //$NON-NLS-1$
        getLoaders().register("LineColorTrans", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadLineColorTrans")}); //$NON-NLS-1$
        getLoaders().register("CompoundType", //$NON-NLS-1$
                new ElementLoadHandler[]{new ElementLoadHandler(this, "LoadCompoundType")}); //$NON-NLS-1$
    }

    /**
     * Each simple loader hands the whole cell to the base load.
     */
    public void loadLineWeight() {
        load(line.getLineWeight());
    }

    public void loadLineColor() {
        load(line.getLineColor());
    }

    public void loadLinePattern() {
        load(line.getLinePattern());
    }

    public void loadRounding() {
        load(line.getRounding());
    }

    public void loadEndArrowSize() {
        // The formula is loaded first. The themed flag is set only when V equals Themed exactly,
        // and this method never clears it.
        load(line.getEndArrowSize().getFormula());
        if ("Themed".equals(getAttributes().getAttribute("V", ""))) { //$NON-NLS-1$ //$NON-NLS-2$
            line.getEndArrowSize().setThemed(true);
        }
        // V is then read as an int, with Integer.MIN_VALUE used when the attribute is absent, so a
        // missing value stays distinguishable from 0.
        line.getEndArrowSize().setValue(getAttributes().getInt("V", Integer.MIN_VALUE)); //$NON-NLS-1$
    }

    public void loadBeginArrow() {
        load(line.getBeginArrow());
    }

    public void loadEndArrow() {
        load(line.getEndArrow());
    }

    public void loadLineCap() {
        load(line.getLineCap());
    }

    public void loadBeginArrowSize() {
        // Same pattern as the end arrow size, without the Themed check.
        load(line.getBeginArrowSize().getFormula());
        line.getBeginArrowSize().setValue(getAttributes().getInt("V", Integer.MIN_VALUE)); //$NON-NLS-1$
    }

    public void loadLineColorTrans() {
        load(line.getLineColorTrans());
    }

    public void loadCompoundType() {
        // The integer value also comes from V and defaults to Integer.MIN_VALUE when V is absent.
        load(line.getCompoundType().getFormula());
        line.getCompoundType().setValue(getAttributes().getInt("V", Integer.MIN_VALUE)); //$NON-NLS-1$
    }
}
